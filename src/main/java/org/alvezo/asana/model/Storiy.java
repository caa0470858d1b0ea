/*
 * Holds one row of the Storiy table as typed fields and also as a ContentValues map keyed by
 * column name. Each setter assigns the field and then puts the same value under its column key.
 * Reading from a Cursor therefore fills the map too, and the object can be written back. The
 * creator and target are each kept as an id plus a name string, read as stored rather than looked
 * up.
 */
package org.alvezo.asana.model;

import android.content.ContentValues;
import android.database.Cursor;

public class Storiy {

    /**
     * Starts empty, and a key enters only when its setter is called. Repeated calls overwrite the
     * earlier value for that key.
     */
    private final ContentValues values = new ContentValues();

    public Storiy() {
    }

    /**
     * The cursor must be on a row, and its projection must include each column named below. The
     * values are copied in, so the object stays valid after the cursor moves or closes.
     */
    public Storiy(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setAid(cursor.getLong(cursor.getColumnIndex("aid")));
        setCreated_at(cursor.getLong(cursor.getColumnIndex("created_at")));
        setCreated_byId(cursor.getLong(cursor.getColumnIndex("created_byid")));
        setCreated_byName(cursor.getString(cursor.getColumnIndex("created_byname")));
        setText(cursor.getString(cursor.getColumnIndex("text")));
        setTargetId(cursor.getLong(cursor.getColumnIndex("targetid")));
        setTargetName(cursor.getString(cursor.getColumnIndex("targetname")));
        setSource(cursor.getString(cursor.getColumnIndex("source")));
        setType(cursor.getString(cursor.getColumnIndex("type")));
        setUpdateTime(cursor.getLong(cursor.getColumnIndex("updatetime")));
    }

    /**
     * Boxed, so an object made with the empty constructor has a null id until setId is called.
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

    private long created_byid;

    public void setCreated_byId(long value) {
        this.created_byid = value;
        values.put("created_byid", this.created_byid);

    }

    public long getCreated_byId() {
        return this.created_byid;
    }

    private String created_byname;

    public void setCreated_byName(String value) {
        this.created_byname = value;
        values.put("created_byname", this.created_byname);

    }

    public String getCreated_byName() {
        return this.created_byname;
    }

    private String text;

    public void setText(String value) {
        this.text = value;
        values.put("text", this.text);

    }

    public String getText() {
        return this.text;
    }

    private long targetid;

    public void setTargetId(long value) {
        this.targetid = value;
        values.put("targetid", this.targetid);

    }

    public long getTargetId() {
        return this.targetid;
    }

    private String targetname;

    public void setTargetName(String value) {
        this.targetname = value;
        values.put("targetname", this.targetname);

    }

    public String getTargetName() {
        return this.targetname;
    }

    private String source;

    public void setSource(String value) {
        this.source = value;
        values.put("source", this.source);

    }

    public String getSource() {
        return this.source;
    }

    private String type;

    public void setType(String value) {
        this.type = value;
        values.put("type", this.type);

    }

    public String getType() {
        return this.type;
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
     * Hands out the internal map itself. Edits made through it bypass the fields, so the getters
     * and the map can then disagree.
     */
    public ContentValues getContentValues() {
        return values;
    }
}
