/*
 * Describes the tasktag table, where each row links a taskid to a tagid and also stores tagname,
 * under its own generated _id.
 */
package org.alvezo.asana.database.tables;

public interface TaskTagTable {

    public static final String TABLE_NAME = "tasktag";

    public static final String ID = "_id";

    public static final String TASKID = "taskid";

    public static final String TAGID = "tagid";

    public static final String TAGNAME = "tagname";

    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ( " + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + TASKID + " INTEGER,"
            + TAGID + " INTEGER,"
            + TAGNAME + " TEXT"
            + " )";

    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String WHERE_ID_EQUALS = ID + "=?";

    /**
     * The three placeholders bind taskid, tagid and tagname in that order.
     */
    public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + TASKID + "," + TAGID + "," + TAGNAME + ") VALUES ( ?, ?, ? )";

    public static final String[] ALL_COLUMNS = new String[]{ID, TASKID, TAGID, TAGNAME};

}
