/*
 * Holds the column names and SQL text for the projectfollower table, where each row pairs a
 * projectid with a followerid under its own generated _id.
 */
package org.alvezo.asana.database.tables;

public interface ProjectFollowerTable {

    public static final String TABLE_NAME = "projectfollower";

    public static final String ID = "_id";

    public static final String PROJECTID = "projectid";

    public static final String FOLLOWERID = "followerid";

    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ( " + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + PROJECTID + " INTEGER,"
            + FOLLOWERID + " INTEGER"
            + " )";

    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String WHERE_ID_EQUALS = ID + "=?";

    /**
     * The two placeholders bind projectid and then followerid, and _id is left for the database to
     * assign.
     */
    public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + PROJECTID + "," + FOLLOWERID + ") VALUES ( ?, ? )";

    public static final String[] ALL_COLUMNS = new String[]{ID, PROJECTID, FOLLOWERID};

}
