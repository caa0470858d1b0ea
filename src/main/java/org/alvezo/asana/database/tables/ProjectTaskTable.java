/*
 * Describes the projecttask table, where each row pairs a taskid with a projectid and also stores
 * the project and task names, under its own generated _id.
 */
package org.alvezo.asana.database.tables;

public interface ProjectTaskTable {

    public static final String TABLE_NAME = "projecttask";

    public static final String ID = "_id";

    public static final String TASKID = "taskid";

    public static final String PROJECTID = "projectid";

    public static final String PROJECTNAME = "projectname";

    public static final String TASKNAME = "taskname";

    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ( " + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + TASKID + " INTEGER,"
            + PROJECTID + " INTEGER,"
            + PROJECTNAME + " TEXT,"
            + TASKNAME + " TEXT"
            + " )";

    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String WHERE_ID_EQUALS = ID + "=?";

    /**
     * The four placeholders bind taskid, projectid, projectname and taskname in the order those
     * columns follow _id in SQL_CREATE.
     */
    public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + TASKID + "," + PROJECTID + "," + PROJECTNAME + "," + TASKNAME + ") VALUES ( ?, ?, ?, ? )";

    public static final String[] ALL_COLUMNS = new String[]{ID, TASKID, PROJECTID, PROJECTNAME, TASKNAME};

}
