/*
 * Defines the team table, which holds aid, name, organizationid and updatetime after a generated
 * _id, together with its create, drop, insert and key-lookup statements.
 */
package org.alvezo.asana.database.tables;

public interface TeamTable {

    public static final String TABLE_NAME = "team";

    public static final String ID = "_id";

    public static final String AID = "aid";

    public static final String NAME = "name";

    public static final String ORGANIZATIONID = "organizationid";

    public static final String UPDATETIME = "updatetime";

    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ( " + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + AID + " INTEGER,"
            + NAME + " TEXT,"
            + ORGANIZATIONID + " INTEGER,"
            + UPDATETIME + " INTEGER"
            + " )";

    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String WHERE_ID_EQUALS = ID + "=?";

    /**
     * The four placeholders bind aid, name, organizationid and updatetime, which is SQL_CREATE
     * order without _id.
     */
    public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + AID + "," + NAME + "," + ORGANIZATIONID + "," + UPDATETIME + ") VALUES ( ?, ?, ?, ? )";

    public static final String[] ALL_COLUMNS = new String[]{ID, AID, NAME, ORGANIZATIONID, UPDATETIME};

}
