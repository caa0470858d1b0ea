/*
 * Defines the user table, which holds email, aid, name, photo, a NUMERIC ismainuser flag and
 * updatetime. Here email comes before aid, unlike the other tables, so binding code must follow
 * this order.
 */
package org.alvezo.asana.database.tables;

public interface UserTable {

    public static final String TABLE_NAME = "user";

    public static final String ID = "_id";

    public static final String EMAIL = "email";

    public static final String AID = "aid";

    public static final String NAME = "name";

    public static final String PHOTO = "photo";

    public static final String ISMAINUSER = "ismainuser";

    public static final String UPDATETIME = "updatetime";

    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ( " + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + EMAIL + " TEXT,"
            + AID + " INTEGER,"
            + NAME + " TEXT,"
            + PHOTO + " TEXT,"
            + ISMAINUSER + " NUMERIC,"
            + UPDATETIME + " INTEGER"
            + " )";

    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String WHERE_ID_EQUALS = ID + "=?";

    /**
     * The six placeholders bind email, aid, name, photo, ismainuser and updatetime in that order.
     */
    public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + EMAIL + "," + AID + "," + NAME + "," + PHOTO + "," + ISMAINUSER + "," + UPDATETIME + ") VALUES ( ?, ?, ?, ?, ?, ? )";

    /**
     * Starts with _id followed by the six insert columns, seven entries in all.
     */
    public static final String[] ALL_COLUMNS = new String[]{ID, EMAIL, AID, NAME, PHOTO, ISMAINUSER, UPDATETIME};

}
