/*
 * Holds one link between a task id and a follower id. Each setter writes both a field and a
 * ContentValues entry under its column key. The Cursor constructor fills all three columns through
 * those setters.
 */
package org.alvezo.asana.model;

import android.content.ContentValues;
import android.database.Cursor;

public class TaskFollower {

    /**
     * Holds only the keys whose setters have been called, so a new object writes nothing until
     * they are.
     */
    private final ContentValues values = new ContentValues();

    public TaskFollower() {
    }

    /**
     * The cursor must be on a row with the three columns named here in its projection.
     */
    public TaskFollower(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setFollowerId(cursor.getLong(cursor.getColumnIndex("followerid")));
        setTaskId(cursor.getLong(cursor.getColumnIndex("taskid")));
    }

    private Long id;

    public void setId(Long value) {
        this.id = value;
        values.put("_id", this.id);

    }

    public Long getId() {
        return this.id;
    }

    private long followerid;

    public void setFollowerId(long value) {
        this.followerid = value;
        values.put("followerid", this.followerid);

    }

    public long getFollowerId() {
        return this.followerid;
    }

    private long taskid;

    public void setTaskId(long value) {
        this.taskid = value;
        values.put("taskid", this.taskid);

    }

    public long getTaskId() {
        return this.taskid;
    }

    public ContentValues getContentValues() {
        return values;
    }
}
