/*
 * Holds one task row as typed fields and as a ContentValues map keyed by column name. Each setter
 * first assigns its field and then puts the same value under the column key, so the map always
 * matches the fields set through setters. The Cursor constructor reads each column through its
 * setter, which fills both copies from one query row. The empty constructor starts with an empty
 * map, so only the columns whose setters are called reach a write. The completed flag is stored as
 * an integer and read back as a boolean. The assignee, parent and workspace are each kept as an id
 * together with a name or status string.
 */
package org.alvezo.asana.model;

import android.content.ContentValues;
import android.database.Cursor;

public class Task {

    /**
     * Holds only the keys whose setters have run. Unset fields at their default 0, false or null
     * are left out rather than written as those defaults.
     */
    private final ContentValues values = new ContentValues();

    public Task() {
    }

    /**
     * The cursor must be on a row, and its projection must include every column read below. The
     * timestamp columns and due_on are read as long values exactly as stored, with no conversion
     * here.
     */
    public Task(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setAid(cursor.getLong(cursor.getColumnIndex("aid")));
        setAssignee_id(cursor.getLong(cursor.getColumnIndex("assignee_id")));
        setAssignee_name(cursor.getString(cursor.getColumnIndex("assignee_name")));
        setAssignee_status(cursor.getString(cursor.getColumnIndex("assignee_status")));
        // The isNull test comes first so that a NULL column gives false without calling getInt.
        // Otherwise any nonzero integer means completed: 1 gives true, 0 gives false and NULL
        // gives false.
        setCompleted(cursor.isNull(cursor.getColumnIndex("completed")) ? false : cursor.getInt(cursor.getColumnIndex("completed")) != 0);
        setCompleted_at(cursor.getLong(cursor.getColumnIndex("completed_at")));
        setCreated_at(cursor.getLong(cursor.getColumnIndex("created_at")));
        setDue_on(cursor.getLong(cursor.getColumnIndex("due_on")));
        setModified_at(cursor.getLong(cursor.getColumnIndex("modified_at")));
        setName(cursor.getString(cursor.getColumnIndex("name")));
        setNotes(cursor.getString(cursor.getColumnIndex("notes")));
        setParentId(cursor.getLong(cursor.getColumnIndex("parentid")));
        setParentName(cursor.getString(cursor.getColumnIndex("parentname")));
        setWorkspaceId(cursor.getLong(cursor.getColumnIndex("workspaceid")));
        setWorkspaceName(cursor.getString(cursor.getColumnIndex("workspacename")));
        setUpdateTime(cursor.getLong(cursor.getColumnIndex("updatetime")));
    }

    /**
     * The only boxed numeric field, so a task from the empty constructor has a null id until setId
     * runs.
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

    private long assignee_id;

    public void setAssignee_id(long value) {
        this.assignee_id = value;
        values.put("assignee_id", this.assignee_id);

    }

    public long getAssignee_id() {
        return this.assignee_id;
    }

    private String assignee_name;

    public void setAssignee_name(String value) {
        this.assignee_name = value;
        values.put("assignee_name", this.assignee_name);

    }

    public String getAssignee_name() {
        return this.assignee_name;
    }

    private String assignee_status;

    public void setAssignee_status(String value) {
        this.assignee_status = value;
        values.put("assignee_status", this.assignee_status);

    }

    public String getAssignee_status() {
        return this.assignee_status;
    }

    private boolean completed;

    public void setCompleted(boolean value) {
        this.completed = value;
        // Put as a Boolean. SQLite stores it as 1 or 0, which the Cursor constructor's nonzero
        // test turns back into the same value.
        values.put("completed", this.completed);

    }

    public boolean getCompleted() {
        return this.completed;
    }

    private long completed_at;

    public void setCompleted_at(long value) {
        this.completed_at = value;
        values.put("completed_at", this.completed_at);

    }

    public long getCompleted_at() {
        return this.completed_at;
    }

    private long created_at;

    public void setCreated_at(long value) {
        this.created_at = value;
        values.put("created_at", this.created_at);

    }

    public long getCreated_at() {
        return this.created_at;
    }

    private long due_on;

    public void setDue_on(long value) {
        this.due_on = value;
        values.put("due_on", this.due_on);

    }

    public long getDue_on() {
        return this.due_on;
    }

    private long modified_at;

    public void setModified_at(long value) {
        this.modified_at = value;
        values.put("modified_at", this.modified_at);

    }

    public long getModified_at() {
        return this.modified_at;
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

    private long parentid;

    public void setParentId(long value) {
        this.parentid = value;
        values.put("parentid", this.parentid);

    }

    public long getParentId() {
        return this.parentid;
    }

    private String parentname;

    public void setParentName(String value) {
        this.parentname = value;
        values.put("parentname", this.parentname);

    }

    public String getParentName() {
        return this.parentname;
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
     * Returns the live map, not a copy. Later setter calls appear in it, and direct edits to it do
     * not reach the fields or getters.
     */
    public ContentValues getContentValues() {
        return values;
    }
}
