/*
 * Defines the tag table, including the workspace each tag belongs to as both workspaceid and
 * workspacename. The statements are built by joining the name constants, so the schema, the insert
 * and the column list stay consistent when a name changes.
 */
package org.alvezo.asana.database.tables;

public interface TagTable {

    public static final String TABLE_NAME = "tag";

    public static final String ID = "_id";

    public static final String AID = "aid";

    public static final String CREATED_AT = "created_at";

    public static final String NAME = "name";

    public static final String NOTES = "notes";

    public static final String WORKSPACEID = "workspaceid";

    public static final String WORKSPACENAME = "workspacename";

    public static final String UPDATETIME = "updatetime";

    /**
     * Both created_at and updatetime are INTEGER columns, while name, notes and workspacename are
     * TEXT.
     */
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ( " + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + AID + " INTEGER,"
            + CREATED_AT + " INTEGER,"
            + NAME + " TEXT,"
            + NOTES + " TEXT,"
            + WORKSPACEID + " INTEGER,"
            + WORKSPACENAME + " TEXT,"
            + UPDATETIME + " INTEGER"
            + " )";

    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String WHERE_ID_EQUALS = ID + "=?";

    /**
     * The seven placeholders bind aid, created_at, name, notes, workspaceid, workspacename and
     * updatetime in that order.
     */
    public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + AID + "," + CREATED_AT + "," + NAME + "," + NOTES + "," + WORKSPACEID + "," + WORKSPACENAME + "," + UPDATETIME + ") VALUES ( ?, ?, ?, ?, ?, ?, ? )";

    public static final String[] ALL_COLUMNS = new String[]{ID, AID, CREATED_AT, NAME, NOTES, WORKSPACEID, WORKSPACENAME, UPDATETIME};

}
