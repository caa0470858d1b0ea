/*
 * Holds one project row as typed fields and, in parallel, as a ContentValues map keyed by column
 * name, for both reading and writing. Each setter assigns its field and then puts the same value
 * under the column key, so the map tracks the fields. The Cursor constructor routes each column
 * through its setter, which fills both copies at once. The empty constructor leaves the map empty,
 * so only explicitly set columns reach a write. The archived flag is the one boolean column, and
 * it is converted from an integer on the way in.
 */
package org.alvezo.asana.model;

import android.content.ContentValues;
import android.database.Cursor;

public class Project {

    /**
     * Only keys whose setters have run are present. A field still at its default 0, false or null
     * is absent rather than written as that default.
     */
    private final ContentValues values = new ContentValues();

    public Project() {
    }

    /**
     * The cursor must be on a row, and its projection must include every column read below.
     */
    public Project(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setAid(cursor.getLong(cursor.getColumnIndex("aid")));
        // The null check runs first so that a NULL column maps to false without calling getInt on
        // it. Any other integer is true when nonzero. For example, 1 gives true, 0 gives false and
        // NULL gives false.
        setArchived(cursor.isNull(cursor.getColumnIndex("archived")) ? false : cursor.getInt(cursor.getColumnIndex("archived")) != 0);
        setCreated_at(cursor.getLong(cursor.getColumnIndex("created_at")));
        setModified_at(cursor.getLong(cursor.getColumnIndex("modified_at")));
        setName(cursor.getString(cursor.getColumnIndex("name")));
        setNotes(cursor.getString(cursor.getColumnIndex("notes")));
        setTeamId(cursor.getLong(cursor.getColumnIndex("teamid")));
        setWorkspacesId(cursor.getLong(cursor.getColumnIndex("workspacesid")));
        setTeamName(cursor.getString(cursor.getColumnIndex("teamname")));
        setUpdateTime(cursor.getLong(cursor.getColumnIndex("updatetime")));
    }

    /**
     * Boxed so that a new object's id is null until setId runs. A null passed here is stored under
     * the id key as a null value.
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

    private boolean archived;

    public void setArchived(boolean value) {
        this.archived = value;
        // The map holds a Boolean here. SQLite stores it as 1 or 0, which the Cursor constructor's
        // nonzero test turns back into the same flag.
        values.put("archived", this.archived);

    }

    public boolean getArchived() {
        return this.archived;
    }

    private long created_at;

    public void setCreated_at(long value) {
        this.created_at = value;
        values.put("created_at", this.created_at);

    }

    public long getCreated_at() {
        return this.created_at;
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

    private long teamid;

    public void setTeamId(long value) {
        this.teamid = value;
        values.put("teamid", this.teamid);

    }

    public long getTeamId() {
        return this.teamid;
    }

    private long workspacesid;

    public void setWorkspacesId(long value) {
        this.workspacesid = value;
        values.put("workspacesid", this.workspacesid);

    }

    public long getWorkspacesId() {
        return this.workspacesid;
    }

    private String teamname;

    public void setTeamName(String value) {
        this.teamname = value;
        values.put("teamname", this.teamname);

    }

    public String getTeamName() {
        return this.teamname;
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
     * Returns the same instance the setters write to, so it reflects every later setter call.
     */
    public ContentValues getContentValues() {
        return values;
    }
}
