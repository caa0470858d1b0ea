/*
 * Holds one link between a tag id and a follower id. Each setter writes both a field and a
 * ContentValues entry under the column key. The Cursor constructor fills all three through those
 * setters.
 */
package org.alvezo.asana.model;

import android.content.ContentValues;
import android.database.Cursor;

public class TagFollower {

    /**
     * Gains a key only when the matching setter is called, so an empty object contributes no
     * columns.
     */
    private final ContentValues values = new ContentValues();

    public TagFollower() {
    }

    /**
     * The cursor must be on a row, with the three columns named here in its projection.
     */
    public TagFollower(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setFollowerId(cursor.getLong(cursor.getColumnIndex("followerid")));
        setTagId(cursor.getLong(cursor.getColumnIndex("tagid")));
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

    private long tagid;

    public void setTagId(long value) {
        this.tagid = value;
        values.put("tagid", this.tagid);

    }

    public long getTagId() {
        return this.tagid;
    }

    public ContentValues getContentValues() {
        return values;
    }
}
