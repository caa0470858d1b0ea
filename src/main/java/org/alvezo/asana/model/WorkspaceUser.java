/*
 * Represents one link row that pairs a workspace id with a user id. Every setter is mirrored into
 * a ContentValues keyed by column name, so the object can be read from a Cursor and written back
 * through getContentValues.
 */
package org.alvezo.asana.model;

import android.content.ContentValues;
import android.database.Cursor;

public class WorkspaceUser {
    private final ContentValues values = new ContentValues();
    private Long id;
    private long workspaceid;
    private long userid;

    public WorkspaceUser() {
    }

    /**
     * Expects the cursor to be on a row with _id, workspaceid and userid columns.
     */
    public WorkspaceUser(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setWorkspaceId(cursor.getLong(cursor.getColumnIndex("workspaceid")));
        setUserId(cursor.getLong(cursor.getColumnIndex("userid")));
    }

    public void setId(Long id) {
        this.id = id;
        values.put("_id", id);
    }

    public Long getId() {
        return this.id;
    }

    public void setWorkspaceId(long workspaceid) {
        this.workspaceid = workspaceid;
        values.put("workspaceid", workspaceid);
    }

    public long getWorkspaceId() {
        return this.workspaceid;
    }

    public void setUserId(long userid) {
        this.userid = userid;
        values.put("userid", userid);
    }

    public long getUserId() {
        return this.userid;
    }

    public ContentValues getContentValues() {

        return values;
    }
}
