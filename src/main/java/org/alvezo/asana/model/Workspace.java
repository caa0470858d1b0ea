/*
 * Maps one workspace record between a Cursor row and a ContentValues. Each setter writes both its
 * field and the column entry of the same name, so the map tracks exactly the values set. The
 * Cursor constructor reuses those setters, so a loaded Workspace already carries a full map that
 * can be written back.
 */
package org.alvezo.asana.model;

import android.content.ContentValues;
import android.database.Cursor;

public class Workspace {
    private final ContentValues values = new ContentValues();
    private Long id;
    private String name;
    private long aid;
    private boolean is_organization;
    private long updatetime;

    public Workspace() {
    }

    public Workspace(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setName(cursor.getString(cursor.getColumnIndex("name")));
        setAid(cursor.getLong(cursor.getColumnIndex("aid")));
        // is_organization counts as false when the column is NULL, and as true for any nonzero
        // stored value.
        setIs_organization(!cursor.isNull(cursor.getColumnIndex("is_organization"))
                && cursor.getInt(cursor.getColumnIndex("is_organization")) != 0);
        setUpdateTime(cursor.getLong(cursor.getColumnIndex("updatetime")));
    }

    public void setId(Long id) {
        this.id = id;
        values.put("_id", id);
    }

    public Long getId() {
        return this.id;
    }

    public void setName(String name) {
        this.name = name;
        values.put("name", name);
    }

    public String getName() {
        return this.name;
    }

    public void setAid(long aid) {
        this.aid = aid;
        values.put("aid", aid);
    }

    public long getAid() {
        return this.aid;
    }

    public void setIs_organization(boolean is_organization) {
        this.is_organization = is_organization;
        values.put("is_organization", is_organization);
    }

    public boolean getIs_organization() {
        return this.is_organization;
    }

    public void setUpdateTime(long updatetime) {
        this.updatetime = updatetime;
        values.put("updatetime", updatetime);
    }

    public long getUpdateTime() {
        return this.updatetime;
    }

    /**
     * Hands out the map the setters keep writing into, not a snapshot.
     */
    public ContentValues getContentValues() {

        return values;
    }
}
