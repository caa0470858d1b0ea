/*
 * Supplies the column names of the storiy table together with its create, drop, insert and
 * key-lookup statements. Each reference is stored twice, as an id and a name (created_byid with
 * created_byname, targetid with targetname), so readers need no join to show the name.
 */
package org.alvezo.asana.database.tables;

public interface StoriyTable {

    public static final String TABLE_NAME = "storiy";

    public static final String ID = "_id";

    public static final String AID = "aid";

    public static final String CREATED_AT = "created_at";

    public static final String CREATED_BYID = "created_byid";

    public static final String CREATED_BYNAME = "created_byname";

    public static final String TEXT = "text";

    public static final String TARGETID = "targetid";

    public static final String TARGETNAME = "targetname";

    public static final String SOURCE = "source";

    public static final String TYPE = "type";

    public static final String UPDATETIME = "updatetime";

    /**
     * Of the eleven columns only _id is a key, and aid is a plain INTEGER with no uniqueness rule,
     * so duplicate aid values are accepted.
     */
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ( " + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + AID + " INTEGER,"
            + CREATED_AT + " INTEGER,"
            + CREATED_BYID + " INTEGER,"
            + CREATED_BYNAME + " TEXT,"
            + TEXT + " TEXT,"
            + TARGETID + " INTEGER,"
            + TARGETNAME + " TEXT,"
            + SOURCE + " TEXT,"
            + TYPE + " TEXT,"
            + UPDATETIME + " INTEGER"
            + " )";

    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String WHERE_ID_EQUALS = ID + "=?";

    /**
     * The ten placeholders bind aid first and updatetime last, matching SQL_CREATE with _id left
     * out.
     */
    public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + AID + "," + CREATED_AT + "," + CREATED_BYID + "," + CREATED_BYNAME + "," + TEXT + "," + TARGETID + "," + TARGETNAME + "," + SOURCE + "," + TYPE + "," + UPDATETIME + ") VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";

    /**
     * Starts with _id, so it lists one more column than the insert binds.
     */
    public static final String[] ALL_COLUMNS = new String[]{ID, AID, CREATED_AT, CREATED_BYID, CREATED_BYNAME, TEXT, TARGETID, TARGETNAME, SOURCE, TYPE, UPDATETIME};

}
