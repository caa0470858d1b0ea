/*
 * Defines the workspace table, in which name is stored before aid, together with a NUMERIC
 * is_organization flag and updatetime, plus the statements built from those names.
 */
package org.alvezo.asana.database.tables;

public interface WorkspaceTable {

    public static final String TABLE_NAME = "workspace";

    public static final String ID = "_id";

    public static final String NAME = "name";

    public static final String AID = "aid";

    public static final String IS_ORGANIZATION = "is_organization";

    public static final String UPDATETIME = "updatetime";

    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ( " + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + NAME + " TEXT,"
            + AID + " INTEGER,"
            + IS_ORGANIZATION + " NUMERIC,"
            + UPDATETIME + " INTEGER"
            + " )";

    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String WHERE_ID_EQUALS = ID + "=?";

    /**
     * The four placeholders bind name, aid, is_organization and updatetime, so name is bound
     * before aid.
     */
    public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + NAME + "," + AID + "," + IS_ORGANIZATION + "," + UPDATETIME + ") VALUES ( ?, ?, ?, ? )";

    public static final String[] ALL_COLUMNS = new String[]{ID, NAME, AID, IS_ORGANIZATION, UPDATETIME};

}
