/*
 * Holds the column names and SQL text for the workspaceuser table, where each row pairs a
 * workspaceid with a userid under a generated _id.
 */
package org.alvezo.asana.database.tables;

public interface WorkspaceUserTable {

    public static final String TABLE_NAME = "workspaceuser";

    public static final String ID = "_id";

    public static final String WORKSPACEID = "workspaceid";

    public static final String USERID = "userid";

    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ( " + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + WORKSPACEID + " INTEGER,"
            + USERID + " INTEGER"
            + " )";

    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String WHERE_ID_EQUALS = ID + "=?";

    /**
     * Binds workspaceid first and userid second, and leaves _id to the database.
     */
    public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + WORKSPACEID + "," + USERID + ") VALUES ( ?, ? )";

    public static final String[] ALL_COLUMNS = new String[]{ID, WORKSPACEID, USERID};

}
