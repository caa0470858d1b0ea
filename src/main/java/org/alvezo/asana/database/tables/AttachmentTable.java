/*
 * Names the columns of the attachment table and builds fixed SQL text from those names for
 * creating, dropping, inserting into and looking up rows by key. Every member is a constant, so
 * the type holds no state and its members can be used in any order.
 */
package org.alvezo.asana.database.tables;

public interface AttachmentTable {

    public static final String TABLE_NAME = "attachment";

    public static final String CREATED_AT = "created_at";

    public static final String DOWNLOAD_URL = "download_url";

    public static final String HOST = "host";

    public static final String ID = "_id";

    public static final String NAME = "name";

    public static final String PARENTID = "parentid";

    public static final String PARENTNAME = "parentname";

    public static final String VIEW_URL = "view_url";

    public static final String AID = "aid";

    public static final String UPDATETIME = "updatetime";

    /**
     * Expands to a single statement in which _id is an autoincrementing integer key and the nine
     * other columns follow in the order written here.
     */
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ( " + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + CREATED_AT + " INTEGER,"
            + DOWNLOAD_URL + " TEXT,"
            + HOST + " TEXT,"
            + NAME + " TEXT,"
            + PARENTID + " INTEGER,"
            + PARENTNAME + " TEXT,"
            + VIEW_URL + " TEXT,"
            + AID + " INTEGER,"
            + UPDATETIME + " INTEGER"
            + " )";

    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Yields "_id=?", which needs exactly one bound argument, the local _id key rather than aid.
     */
    public static final String WHERE_ID_EQUALS = ID + "=?";

    /**
     * Leaves out _id so that the database assigns the key, and binds its nine placeholders from
     * created_at to updatetime in the same order as SQL_CREATE.
     */
    public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " (" + CREATED_AT + "," + DOWNLOAD_URL + "," + HOST + "," + NAME + "," + PARENTID + "," + PARENTNAME + "," + VIEW_URL + "," + AID + "," + UPDATETIME + ") VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ? )";

    public static final String[] ALL_COLUMNS = new String[]{ID, CREATED_AT, DOWNLOAD_URL, HOST, NAME, PARENTID, PARENTNAME, VIEW_URL, AID, UPDATETIME};

}
