/*
 * Holds one task-to-tag link, storing the tag name next to the tag id. Each value is kept both in
 * a field and in a ContentValues map under its column key. Each setter writes both. The Cursor
 * constructor loads all four columns through those setters, so the map can go straight into a
 * database write.
 */
package org.alvezo.asana.model;

import android.content.ContentValues;
import android.database.Cursor;

public class TaskTag {

    private final ContentValues values = new ContentValues();

    public TaskTag() {
    }

    /**
     * Needs a cursor on a row whose projection includes each column below. The tag name is read as
     * stored rather than looked up by tag id.
     */
    public TaskTag(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setTaskId(cursor.getLong(cursor.getColumnIndex("taskid")));
        setTagId(cursor.getLong(cursor.getColumnIndex("tagid")));
        setTagName(cursor.getString(cursor.getColumnIndex("tagname")));
    }

    private Long id;

    public void setId(Long value) {
        this.id = value;
        values.put("_id", this.id);

    }

    public Long getId() {
        return this.id;
    }

    private long taskid;

    public void setTaskId(long value) {
        this.taskid = value;
        values.put("taskid", this.taskid);

    }

    public long getTaskId() {
        return this.taskid;
    }

    private long tagid;

    public void setTagId(long value) {
        this.tagid = value;
        values.put("tagid", this.tagid);

    }

    public long getTagId() {
        return this.tagid;
    }

    private String tagname;

    public void setTagName(String value) {
        this.tagname = value;
        values.put("tagname", this.tagname);

    }

    public String getTagName() {
        return this.tagname;
    }

    /**
     * Returns the same map the setters write into, so it reflects later changes.
     */
    public ContentValues getContentValues() {
        return values;
    }
}
