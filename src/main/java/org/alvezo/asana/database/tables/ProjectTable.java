/*
 * Defines the project table as column-name constants and builds its statements by concatenating
 * those constants. Renaming a constant therefore changes the schema and every statement that uses
 * it. Each row keeps an aid next to its local _id key.
 */
package org.alvezo.asana.database.tables;

public interface ProjectTable {

    public static final String TABLE_NAME = "project";

    public static final String ID = "_id";

    public static final String AID = "aid";

    public static final String ARCHIVED = "archived";

    public static final String CREATED_AT = "created_at";

    public static final String MODIFIED_AT = "modified_at";

    public static final String NAME = "name";

    public static final String NOTES = "notes";

    public static final String TEAMID = "teamid";

    public static final String WORKSPACESID = "workspacesid";

    public static final String TEAMNAME = "teamname";

    public static final String UPDATETIME = "updatetime";

    /**
     * archived is the only NUMERIC column here; the other non-text columns are INTEGER.
     */
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ( " + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + AID + " INTEGER,"
            + ARCHIVED + " NUMERIC,"
            + CREATED_AT + " INTEGER,"
            + MODIFIED_AT + " INTEGER,"
            + NAME + " TEXT,"
            + NOTES + " TEXT,"
            + TEAMID + " INTEGER,"
            + WORKSPACESID + " INTEGER,"
            + TEAMNAME + " TEXT,"
            + UPDATETIME + " INTEGER"
            + " )";

    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String WHERE_ID_EQUALS = ID + "=?";

    /**
     * The ten placeholders match the ten non-key columns and are bound in this order: aid,
     * archived, created_at, modified_at, name, notes, teamid, workspacesid, teamname, updatetime.
     */
    public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + AID + "," + ARCHIVED + "," + CREATED_AT + "," + MODIFIED_AT + "," + NAME + "," + NOTES + "," + TEAMID + "," + WORKSPACESID + "," + TEAMNAME + "," + UPDATETIME + ") VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";

    /**
     * Starts with _id, so a query that projects these columns returns eleven values, one more than
     * an insert binds.
     */
    public static final String[] ALL_COLUMNS = new String[]{ID, AID, ARCHIVED, CREATED_AT, MODIFIED_AT, NAME, NOTES, TEAMID, WORKSPACESID, TEAMNAME, UPDATETIME};

}
