/*
 * Holds the column names and SQL text for the taskfollower table, where each row pairs a
 * followerid with a taskid under a generated _id.
 */
package org.alvezo.asana.database.tables;

public interface TaskFollowerTable {

    public static final String TABLE_NAME = "taskfollower";

    public static final String ID = "_id";

    public static final String FOLLOWERID = "followerid";

    public static final String TASKID = "taskid";

    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ( " + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + FOLLOWERID + " INTEGER,"
            + TASKID + " INTEGER"
            + " )";

    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String WHERE_ID_EQUALS = ID + "=?";

    /**
     * Binds followerid and then taskid, and _id is assigned by the database.
     */
    public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + FOLLOWERID + "," + TASKID + ") VALUES ( ?, ? )";

    public static final String[] ALL_COLUMNS = new String[]{ID, FOLLOWERID, TASKID};

}
