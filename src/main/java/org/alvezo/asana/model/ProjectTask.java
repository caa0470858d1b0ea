/*
 * Holds one task-to-project link, storing the project and task names next to their ids. Each value
 * is kept both in a field and in a ContentValues map under its column key. Every setter writes
 * both, so the map can go straight into a database write. The Cursor constructor loads all five
 * columns through the setters, while the empty constructor leaves the map empty until setters run.
 */
package org.alvezo.asana.model;

import android.content.ContentValues;
import android.database.Cursor;

public class ProjectTask {

    private final ContentValues values = new ContentValues();

    public ProjectTask() {
    }

    /**
     * Needs a cursor on a row whose projection includes each column below. The names are read as
     * they are stored and are not looked up from the linked rows.
     */
    public ProjectTask(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setTaskId(cursor.getLong(cursor.getColumnIndex("taskid")));
        setProjectId(cursor.getLong(cursor.getColumnIndex("projectid")));
        setProjectName(cursor.getString(cursor.getColumnIndex("projectname")));
        setTaskName(cursor.getString(cursor.getColumnIndex("taskname")));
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

    private long projectid;

    public void setProjectId(long value) {
        this.projectid = value;
        values.put("projectid", this.projectid);

    }

    public long getProjectId() {
        return this.projectid;
    }

    private String projectname;

    public void setProjectName(String value) {
        this.projectname = value;
        values.put("projectname", this.projectname);

    }

    public String getProjectName() {
        return this.projectname;
    }

    private String taskname;

    public void setTaskName(String value) {
        this.taskname = value;
        values.put("taskname", this.taskname);

    }

    public String getTaskName() {
        return this.taskname;
    }

    /**
     * Returns the live map, not a copy, so later setter calls change what a caller already holds.
     */
    public ContentValues getContentValues() {
        return values;
    }
}
