/*
 * Holds one link between a project id and a follower id as fields mirrored into a ContentValues
 * map. Each setter updates both the field and the map. The Cursor constructor fills all three
 * columns through those setters.
 */
package org.alvezo.asana.model;

import android.content.ContentValues;
import android.database.Cursor;

public class ProjectFollower {

    /**
     * Holds only the keys whose setters have run, so an object from the empty constructor writes
     * just what was set.
     */
    private final ContentValues values = new ContentValues();

    public ProjectFollower() {
    }

    /**
     * The cursor must be on a row whose projection includes the three columns named here.
     */
    public ProjectFollower(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setProjectId(cursor.getLong(cursor.getColumnIndex("projectid")));
        setFollowerId(cursor.getLong(cursor.getColumnIndex("followerid")));
    }

    private Long id;

    public void setId(Long value) {
        this.id = value;
        values.put("_id", this.id);

    }

    public Long getId() {
        return this.id;
    }

    private long projectid;

    public void setProjectId(long value) {
        this.projectid = value;
        values.put("projectid", this.projectid);

    }

    public long getProjectId() {
        return this.projectid;
    }

    private long followerid;

    public void setFollowerId(long value) {
        this.followerid = value;
        values.put("followerid", this.followerid);

    }

    public long getFollowerId() {
        return this.followerid;
    }

    public ContentValues getContentValues() {
        return values;
    }
}
