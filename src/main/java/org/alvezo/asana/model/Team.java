/*
 * Maps one team record between a database Cursor and a ContentValues. Each setter writes its field
 * and also puts the same value into the map under the column name, and the Cursor constructor
 * fills all five columns through those setters. As a result the map holds exactly the columns set
 * so far, ready for a database write through getContentValues.
 */
package org.alvezo.asana.model;

import android.content.ContentValues;
import android.database.Cursor;

public class Team {
    /**
     * Holds only the columns set so far, so a Team built with the no-argument constructor starts
     * with an empty map.
     */
    private final ContentValues values = new ContentValues();
    private Long id;
    private long aid;
    private String name;
    private long organizationid;
    private long updatetime;

    public Team() {
    }

    /**
     * Reads columns by name, so the cursor must already be positioned on a row that has all five
     * columns.
     */
    public Team(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setAid(cursor.getLong(cursor.getColumnIndex("aid")));
        setName(cursor.getString(cursor.getColumnIndex("name")));
        setOrganizationId(cursor.getLong(cursor.getColumnIndex("organizationid")));
        setUpdateTime(cursor.getLong(cursor.getColumnIndex("updatetime")));
    }

    public void setId(Long id) {
        this.id = id;
        values.put("_id", id);
    }

    public Long getId() {
        return this.id;
    }

    public void setAid(long aid) {
        this.aid = aid;
        values.put("aid", aid);
    }

    public long getAid() {
        return this.aid;
    }

    public void setName(String name) {
        this.name = name;
        values.put("name", name);
    }

    public String getName() {
        return this.name;
    }

    public void setOrganizationId(long organizationid) {
        this.organizationid = organizationid;
        values.put("organizationid", organizationid);
    }

    public long getOrganizationId() {
        return this.organizationid;
    }

    public void setUpdateTime(long updatetime) {
        this.updatetime = updatetime;
        values.put("updatetime", updatetime);
    }

    public long getUpdateTime() {
        return this.updatetime;
    }

    /**
     * Returns the same map the setters write into, so later setter calls change what the caller
     * already holds.
     */
    public ContentValues getContentValues() {

        return values;
    }
}
