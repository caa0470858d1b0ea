/*
 * Holds the column names and SQL text for the tagfollower table, where each row pairs a followerid
 * with a tagid under a generated _id.
 */
package org.alvezo.asana.database.tables;

public interface TagFollowerTable {

    public static final String TABLE_NAME = "tagfollower";

    public static final String ID = "_id";

    public static final String FOLLOWERID = "followerid";

    public static final String TAGID = "tagid";

    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ( " + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + FOLLOWERID + " INTEGER,"
            + TAGID + " INTEGER"
            + " )";

    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String WHERE_ID_EQUALS = ID + "=?";

    /**
     * Binds followerid first and tagid second, which matches the column order of SQL_CREATE.
     */
    public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + FOLLOWERID + "," + TAGID + ") VALUES ( ?, ? )";

    public static final String[] ALL_COLUMNS = new String[]{ID, FOLLOWERID, TAGID};

}
