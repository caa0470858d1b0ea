/*
 * Holds one tag row as typed fields mirrored into a ContentValues map keyed by column name. Each
 * setter assigns the field and puts the same value into the map, so the two stay in step. The
 * Cursor constructor loads every listed column through those setters, while the empty constructor
 * leaves the map empty until setters run. The workspace is kept as both an id and a name.
 */
package org.alvezo.asana.model;

import android.content.ContentValues;
import android.database.Cursor;

public class Tag {

    /**
     * Contains only keys whose setters have run, so fields left at their default 0 or null are not
     * part of a write.
     */
    private final ContentValues values = new ContentValues();

    public Tag() {
    }

    /**
     * Requires a cursor on a row whose projection includes each column named here.
     */
    public Tag(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setAid(cursor.getLong(cursor.getColumnIndex("aid")));
        setCreated_at(cursor.getLong(cursor.getColumnIndex("created_at")));
        setName(cursor.getString(cursor.getColumnIndex("name")));
        setNotes(cursor.getString(cursor.getColumnIndex("notes")));
        setWorkspaceId(cursor.getLong(cursor.getColumnIndex("workspaceid")));
        setWorkspaceName(cursor.getString(cursor.getColumnIndex("workspacename")));
        setUpdateTime(cursor.getLong(cursor.getColumnIndex("updatetime")));
    }

    /**
     * Boxed, so it can stay null on a new object until setId runs.
     */
    private Long id;

    public void setId(Long value) {
        this.id = value;
        values.put("_id", this.id);

    }

    public Long getId() {
        return this.id;
    }

    private long aid;

    public void setAid(long value) {
        this.aid = value;
        values.put("aid", this.aid);

    }

    public long getAid() {
        return this.aid;
    }

    private long created_at;

    public void setCreated_at(long value) {
        this.created_at = value;
        values.put("created_at", this.created_at);

    }

    public long getCreated_at() {
        return this.created_at;
    }

    private String name;

    public void setName(String value) {
        this.name = value;
        values.put("name", this.name);

    }

    public String getName() {
        return this.name;
    }

    private String notes;

    public void setNotes(String value) {
        this.notes = value;
        values.put("notes", this.notes);

    }

    public String getNotes() {
        return this.notes;
    }

    private long workspaceid;

    public void setWorkspaceId(long value) {
        this.workspaceid = value;
        values.put("workspaceid", this.workspaceid);

    }

    public long getWorkspaceId() {
        return this.workspaceid;
    }

    private String workspacename;

    public void setWorkspaceName(String value) {
        this.workspacename = value;
        values.put("workspacename", this.workspacename);

    }

    public String getWorkspaceName() {
        return this.workspacename;
    }

    private long updatetime;

    public void setUpdateTime(long value) {
        this.updatetime = value;
        values.put("updatetime", this.updatetime);

    }

    public long getUpdateTime() {
        return this.updatetime;
    }

    /**
     * Returns the same map the setters write into, not a copy.
     */
    public ContentValues getContentValues() {
        return values;
    }
}
