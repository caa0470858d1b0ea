/*
 * Maps one user record between a database Cursor and a ContentValues. Every setter updates its
 * field and also puts the value under the matching column name. The Cursor constructor fills all
 * seven columns through those setters, so getContentValues returns a map that contains only the
 * columns that have been set.
 */
package org.alvezo.asana.model;

import android.content.ContentValues;
import android.database.Cursor;

public class User {
    private final ContentValues values = new ContentValues();
    private Long id;
    private String email;
    private long aid;
    private String name;
    private String photo;
    private boolean ismainuser;
    private long updatetime;

    public User() {
    }

    public User(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setEmail(cursor.getString(cursor.getColumnIndex("email")));
        setAid(cursor.getLong(cursor.getColumnIndex("aid")));
        setName(cursor.getString(cursor.getColumnIndex("name")));
        setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
        // A NULL ismainuser column reads as false. Any nonzero integer, such as 1, reads as true,
        // and 0 reads as false.
        setIsMainUser(!cursor.isNull(cursor.getColumnIndex("ismainuser"))
                && cursor.getInt(cursor.getColumnIndex("ismainuser")) != 0);
        setUpdateTime(cursor.getLong(cursor.getColumnIndex("updatetime")));
    }

    public void setId(Long id) {
        this.id = id;
        values.put("_id", id);
    }

    public Long getId() {
        return this.id;
    }

    public void setEmail(String email) {
        this.email = email;
        values.put("email", email);
    }

    public String getEmail() {
        return this.email;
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

    public void setPhoto(String photo) {
        this.photo = photo;
        values.put("photo", photo);
    }

    public String getPhoto() {
        return this.photo;
    }

    public void setIsMainUser(boolean ismainuser) {
        this.ismainuser = ismainuser;
        // Stored in the map as a Boolean, which SQLite writes as 1 or 0, the form the Cursor
        // constructor reads back.
        values.put("ismainuser", ismainuser);
    }

    public boolean getIsMainUser() {
        return this.ismainuser;
    }

    public void setUpdateTime(long updatetime) {
        this.updatetime = updatetime;
        values.put("updatetime", updatetime);
    }

    public long getUpdateTime() {
        return this.updatetime;
    }

    /**
     * Returns the live map the setters keep updating, not a copy.
     */
    public ContentValues getContentValues() {

        return values;
    }
}
