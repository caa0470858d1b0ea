/*
 * Holds one attachment row twice: as typed fields and as a ContentValues map keyed by column name,
 * so one object can be loaded from a query Cursor and passed to a database write. Each setter
 * stores its argument in the field and then puts it into values under the matching column key,
 * which keeps the two copies in step. To load every listed column, build the object from a Cursor.
 * To touch only some columns in a write, use the empty constructor and call just those setters.
 */
package org.alvezo.asana.model;

import android.content.ContentValues;
import android.database.Cursor;

public class Attachment {

    /**
     * Starts empty, and a key appears only after its setter runs. Fields never set keep their Java
     * defaults (0 or null) but are left out of any write built from this map.
     */
    private final ContentValues values = new ContentValues();

    public Attachment() {
    }

    /**
     * The cursor must be on a row, and its projection must include each column named here. Because
     * each value goes through its setter, values is filled as well, so the loaded object can be
     * written back as it stands.
     */
    public Attachment(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setCreated_at(cursor.getLong(cursor.getColumnIndex("created_at")));
        setDownload_url(cursor.getString(cursor.getColumnIndex("download_url")));
        setHost(cursor.getString(cursor.getColumnIndex("host")));
        setName(cursor.getString(cursor.getColumnIndex("name")));
        setParentId(cursor.getLong(cursor.getColumnIndex("parentid")));
        setParentName(cursor.getString(cursor.getColumnIndex("parentname")));
        setView_url(cursor.getString(cursor.getColumnIndex("view_url")));
        setAid(cursor.getLong(cursor.getColumnIndex("aid")));
        setUpdateTime(cursor.getLong(cursor.getColumnIndex("updatetime")));
    }

    /**
     * Boxed, unlike the other numeric fields, so it stays null on an object from the empty
     * constructor until setId runs.
     */
    private Long id;

    public void setId(Long value) {
        this.id = value;
        values.put("_id", this.id);

    }

    public Long getId() {
        return this.id;
    }

    private long created_at;

    public void setCreated_at(long value) {
        this.created_at = value;
        values.put("created_at", this.created_at);

    }

    public long getCreated_at() {
        return this.created_at;
    }

    private String download_url;

    public void setDownload_url(String value) {
        this.download_url = value;
        values.put("download_url", this.download_url);

    }

    public String getDownload_url() {
        return this.download_url;
    }

    private String host;

    public void setHost(String value) {
        this.host = value;
        values.put("host", this.host);

    }

    public String getHost() {
        return this.host;
    }

    private String name;

    public void setName(String value) {
        this.name = value;
        values.put("name", this.name);

    }

    public String getName() {
        return this.name;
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

    private String view_url;

    public void setView_url(String value) {
        this.view_url = value;
        values.put("view_url", this.view_url);

    }

    public String getView_url() {
        return this.view_url;
    }

    private long aid;

    public void setAid(long value) {
        this.aid = value;
        values.put("aid", this.aid);

    }

    public long getAid() {
        return this.aid;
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
     * Returns the live map, not a copy: later setter calls show up in it, and changes made through
     * it do not reach the fields.
     */
    public ContentValues getContentValues() {
        return values;
    }
}
