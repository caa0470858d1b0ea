/*
 * Defines the task table, the widest schema among these tables. It stores assignee, parent and
 * workspace each as an id with a name beside it, and keeps time values such as completed_at,
 * created_at, due_on and modified_at in INTEGER columns. The statements are built from the name
 * constants, so the create, insert and column-list text always refer to the same names.
 */
package org.alvezo.asana.database.tables;

public interface TaskTable {

    public static final String TABLE_NAME = "task";

    public static final String ID = "_id";

    public static final String ASSIGNEE_ID = "assignee_id";

    public static final String ASSIGNEE_NAME = "assignee_name";

    public static final String ASSIGNEE_STATUS = "assignee_status";

    public static final String AID = "aid";

    public static final String COMPLETED = "completed";

    public static final String COMPLETED_AT = "completed_at";

    public static final String CREATED_AT = "created_at";

    public static final String DUE_ON = "due_on";

    public static final String MODIFIED_AT = "modified_at";

    public static final String NAME = "name";

    public static final String NOTES = "notes";

    public static final String PARENTID = "parentid";

    public static final String PARENTNAME = "parentname";

    public static final String WORKSPACEID = "workspaceid";

    public static final String WORKSPACENAME = "workspacename";

    public static final String UPDATETIME = "updatetime";

    /**
     * completed is the only NUMERIC column; due_on is INTEGER like the other time columns, and
     * assignee_status is TEXT.
     */
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ( " + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + AID + " INTEGER,"
            + ASSIGNEE_ID + " INTEGER,"
            + ASSIGNEE_NAME + " TEXT,"
            + ASSIGNEE_STATUS + " TEXT,"
            + COMPLETED + " NUMERIC,"
            + COMPLETED_AT + " INTEGER,"
            + CREATED_AT + " INTEGER,"
            + DUE_ON + " INTEGER,"
            + MODIFIED_AT + " INTEGER,"
            + NAME + " TEXT,"
            + NOTES + " TEXT,"
            + PARENTID + " INTEGER,"
            + PARENTNAME + " TEXT,"
            + WORKSPACEID + " INTEGER,"
            + WORKSPACENAME + " TEXT,"
            + UPDATETIME + " INTEGER"
            + " )";

    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * The single placeholder takes the local _id, not aid.
     */
    public static final String WHERE_ID_EQUALS = ID + "=?";

    /**
     * The sixteen placeholders match the sixteen non-key columns, bound from aid through
     * updatetime in SQL_CREATE order. Adding a column means updating this list, its placeholder
     * count and SQL_CREATE together.
     */
    public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + AID + "," + ASSIGNEE_ID + "," + ASSIGNEE_NAME + "," + ASSIGNEE_STATUS + "," + COMPLETED + "," + COMPLETED_AT + "," + CREATED_AT + "," + DUE_ON + "," + MODIFIED_AT + "," + NAME + "," + NOTES + "," + PARENTID + "," + PARENTNAME + "," + WORKSPACEID + "," + WORKSPACENAME + "," + UPDATETIME + ") VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";

    /**
     * Holds seventeen entries, _id first and then the sixteen insert columns in the same order.
     */
    public static final String[] ALL_COLUMNS = new String[]{ID, AID, ASSIGNEE_ID, ASSIGNEE_NAME, ASSIGNEE_STATUS, COMPLETED, COMPLETED_AT, CREATED_AT, DUE_ON, MODIFIED_AT, NAME, NOTES, PARENTID, PARENTNAME, WORKSPACEID, WORKSPACENAME, UPDATETIME};

}
