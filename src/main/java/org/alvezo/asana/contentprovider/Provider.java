/*
 * Exposes the app's SQLite tables through Android's ContentProvider interface, with one URI path
 * per table plus a numeric child path for a single row. A static UriMatcher turns each incoming
 * URI into an integer code. getType, insert, update, delete and query all switch on that code to
 * pick the table name and, for row URIs, an _id filter. The database helper is created in onCreate
 * and used by every operation. Writes run inside a transaction and notify the ContentResolver, so
 * cursors returned by query can refresh. The nested content classes hold each table's path, MIME
 * types and column list for callers.
 */
package org.alvezo.asana.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import org.alvezo.asana.database.Database;
import org.alvezo.asana.database.tables.AttachmentTable;
import org.alvezo.asana.database.tables.ProjectFollowerTable;
import org.alvezo.asana.database.tables.ProjectTable;
import org.alvezo.asana.database.tables.ProjectTaskTable;
import org.alvezo.asana.database.tables.StoriyTable;
import org.alvezo.asana.database.tables.TagFollowerTable;
import org.alvezo.asana.database.tables.TagTable;
import org.alvezo.asana.database.tables.TaskFollowerTable;
import org.alvezo.asana.database.tables.TaskTable;
import org.alvezo.asana.database.tables.TaskTagTable;
import org.alvezo.asana.database.tables.TeamTable;
import org.alvezo.asana.database.tables.UserTable;
import org.alvezo.asana.database.tables.WorkspaceTable;
import org.alvezo.asana.database.tables.WorkspaceUserTable;

/**
 * The ContentProvider
 */
public class Provider extends ContentProvider {

    /**
     * Authority used both to build every public content URI below and to register each path in
     * URI_MATCHER. A URI with any other authority gets NO_MATCH and so falls to the default branch
     * of each switch.
     */
    public static final String AUTHORITY = "org.alvezo.asana.provider.name";

    /**
     * Log tag, used only by the catch block in insert.
     */
    private static final String TAG = "org.alvezo.asana.contentprovider.Provider";

    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    public static final Uri USER_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, UserContent.CONTENT_PATH);

    /**
     * The path segment comes from WorkspaceContent.CONTENT_PATH, while the switch cases name the
     * table with their own "workspace" literal. The two strings are separate and happen to be
     * identical here, as they are for every table.
     */
    public static final Uri WORKSPACE_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, WorkspaceContent.CONTENT_PATH);

    public static final Uri TEAM_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TeamContent.CONTENT_PATH);

    public static final Uri PROJECT_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, ProjectContent.CONTENT_PATH);

    public static final Uri TASK_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TaskContent.CONTENT_PATH);

    /**
     * Project-task table URI. It is handled exactly like the entity tables: query reads only the
     * projecttask table and performs no join.
     */
    public static final Uri PROJECTTASK_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, ProjectTaskContent.CONTENT_PATH);

    public static final Uri PROJECTFOLLOWER_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, ProjectFollowerContent.CONTENT_PATH);

    public static final Uri TASKFOLLOWER_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TaskFollowerContent.CONTENT_PATH);

    public static final Uri TAG_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TagContent.CONTENT_PATH);

    public static final Uri TAGFOLLOWER_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TagFollowerContent.CONTENT_PATH);

    public static final Uri ATTACHMENT_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, AttachmentContent.CONTENT_PATH);

    public static final Uri STORIY_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, StoriyContent.CONTENT_PATH);

    public static final Uri WORKSPACEUSER_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, WorkspaceUserContent.CONTENT_PATH);

    public static final Uri TASKTAG_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TaskTagContent.CONTENT_PATH);

    /**
     * Maps URIs to the integer codes below. It is filled once in the static block and only read
     * afterwards, so every method and thread shares the same mapping.
     */
    private static final UriMatcher URI_MATCHER;

    /**
     * Codes come in pairs. The even one matches the bare table path (a directory of rows), and the
     * next odd one matches the same path followed by a numeric id (one row). Each value must be
     * unique, because match returns the code and the switches dispatch on it; NO_MATCH (-1) lies
     * outside 0..27.
     */
    private static final int USER_DIR = 0;

    /**
     * Single-user code, matched by paths such as user/12; the switches treat it as a request for
     * one row.
     */
    private static final int USER_ID = 1;

    private static final int WORKSPACE_DIR = 2;

    private static final int WORKSPACE_ID = 3;

    private static final int TEAM_DIR = 4;

    private static final int TEAM_ID = 5;

    private static final int PROJECT_DIR = 6;

    private static final int PROJECT_ID = 7;

    private static final int TASK_DIR = 8;

    private static final int TASK_ID = 9;

    private static final int PROJECTTASK_DIR = 10;

    private static final int PROJECTTASK_ID = 11;

    private static final int PROJECTFOLLOWER_DIR = 12;

    private static final int PROJECTFOLLOWER_ID = 13;

    private static final int TASKFOLLOWER_DIR = 14;

    private static final int TASKFOLLOWER_ID = 15;

    private static final int TAG_DIR = 16;

    private static final int TAG_ID = 17;

    private static final int TAGFOLLOWER_DIR = 18;

    private static final int TAGFOLLOWER_ID = 19;

    private static final int ATTACHMENT_DIR = 20;

    private static final int ATTACHMENT_ID = 21;

    private static final int STORIY_DIR = 22;

    private static final int STORIY_ID = 23;

    private static final int WORKSPACEUSER_DIR = 24;

    private static final int WORKSPACEUSER_ID = 25;

    private static final int TASKTAG_DIR = 26;

    /**
     * The last code. Fourteen tables with two patterns each give the 28 codes 0 through 27.
     */
    private static final int TASKTAG_ID = 27;

    static {
        // NO_MATCH is the code returned for the bare authority and for any path not registered
        // below, so unknown URIs reach the default branch of every switch.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

        // Registers the bare table path. Each path here is a distinct literal, so no two patterns
        // compete for the same URI and the registration order has no effect.
        URI_MATCHER.addURI(AUTHORITY, UserContent.CONTENT_PATH, USER_DIR);
        // The "#" wildcard matches one segment made only of digits, so user/abc or user/12/x gets
        // NO_MATCH and is rejected. This is what lets update call ContentUris.parseId, and delete
        // and query read segment 1, without parsing checks of their own.
        URI_MATCHER.addURI(AUTHORITY, UserContent.CONTENT_PATH + "/#", USER_ID);

        URI_MATCHER.addURI(AUTHORITY, WorkspaceContent.CONTENT_PATH, WORKSPACE_DIR);
        URI_MATCHER.addURI(AUTHORITY, WorkspaceContent.CONTENT_PATH + "/#", WORKSPACE_ID);

        URI_MATCHER.addURI(AUTHORITY, TeamContent.CONTENT_PATH, TEAM_DIR);
        URI_MATCHER.addURI(AUTHORITY, TeamContent.CONTENT_PATH + "/#", TEAM_ID);

        URI_MATCHER.addURI(AUTHORITY, ProjectContent.CONTENT_PATH, PROJECT_DIR);
        URI_MATCHER.addURI(AUTHORITY, ProjectContent.CONTENT_PATH + "/#", PROJECT_ID);

        URI_MATCHER.addURI(AUTHORITY, TaskContent.CONTENT_PATH, TASK_DIR);
        URI_MATCHER.addURI(AUTHORITY, TaskContent.CONTENT_PATH + "/#", TASK_ID);

        URI_MATCHER.addURI(AUTHORITY, ProjectTaskContent.CONTENT_PATH, PROJECTTASK_DIR);
        URI_MATCHER.addURI(AUTHORITY, ProjectTaskContent.CONTENT_PATH + "/#", PROJECTTASK_ID);

        URI_MATCHER.addURI(AUTHORITY, ProjectFollowerContent.CONTENT_PATH, PROJECTFOLLOWER_DIR);
        URI_MATCHER.addURI(AUTHORITY, ProjectFollowerContent.CONTENT_PATH + "/#", PROJECTFOLLOWER_ID);

        URI_MATCHER.addURI(AUTHORITY, TaskFollowerContent.CONTENT_PATH, TASKFOLLOWER_DIR);
        URI_MATCHER.addURI(AUTHORITY, TaskFollowerContent.CONTENT_PATH + "/#", TASKFOLLOWER_ID);

        URI_MATCHER.addURI(AUTHORITY, TagContent.CONTENT_PATH, TAG_DIR);
        URI_MATCHER.addURI(AUTHORITY, TagContent.CONTENT_PATH + "/#", TAG_ID);

        URI_MATCHER.addURI(AUTHORITY, TagFollowerContent.CONTENT_PATH, TAGFOLLOWER_DIR);
        URI_MATCHER.addURI(AUTHORITY, TagFollowerContent.CONTENT_PATH + "/#", TAGFOLLOWER_ID);

        URI_MATCHER.addURI(AUTHORITY, AttachmentContent.CONTENT_PATH, ATTACHMENT_DIR);
        URI_MATCHER.addURI(AUTHORITY, AttachmentContent.CONTENT_PATH + "/#", ATTACHMENT_ID);

        URI_MATCHER.addURI(AUTHORITY, StoriyContent.CONTENT_PATH, STORIY_DIR);
        URI_MATCHER.addURI(AUTHORITY, StoriyContent.CONTENT_PATH + "/#", STORIY_ID);

        URI_MATCHER.addURI(AUTHORITY, WorkspaceUserContent.CONTENT_PATH, WORKSPACEUSER_DIR);
        URI_MATCHER.addURI(AUTHORITY, WorkspaceUserContent.CONTENT_PATH + "/#", WORKSPACEUSER_ID);

        URI_MATCHER.addURI(AUTHORITY, TaskTagContent.CONTENT_PATH, TASKTAG_DIR);
        // Last pair registered; a new table needs its own two addURI calls here, two new codes
        // above, and a case in each of the five switches.
        URI_MATCHER.addURI(AUTHORITY, TaskTagContent.CONTENT_PATH + "/#", TASKTAG_ID);
    }

    /**
     * Created in onCreate. Each operation asks it for a database handle on every call instead of
     * keeping one in a field.
     */
    private Database dbHelper;

    @Override
    public final boolean onCreate() {
        // onCreate always reports success. The provider is usable only after this has run, because
        // insert, update, delete and query dereference dbHelper.
        dbHelper = new Database(getContext());
        return true;
    }

    /**
     * Returns the directory MIME type for a bare table URI and the item type for a row URI, both
     * taken from the matching nested class. For example, .../task/7 gives
     * TaskContent.CONTENT_ITEM_TYPE. Any unmatched URI throws IllegalArgumentException instead of
     * returning null.
     */
    @Override
    public final String getType(Uri uri) {

        // A single match call decides the branch. Every case returns, so none needs a break.
        switch (URI_MATCHER.match(uri)) {
            case USER_DIR:
                return UserContent.CONTENT_TYPE;

            case USER_ID:
                return UserContent.CONTENT_ITEM_TYPE;
            case WORKSPACE_DIR:
                return WorkspaceContent.CONTENT_TYPE;

            case WORKSPACE_ID:
                return WorkspaceContent.CONTENT_ITEM_TYPE;
            case TEAM_DIR:
                return TeamContent.CONTENT_TYPE;

            case TEAM_ID:
                return TeamContent.CONTENT_ITEM_TYPE;
            case PROJECT_DIR:
                return ProjectContent.CONTENT_TYPE;

            case PROJECT_ID:
                return ProjectContent.CONTENT_ITEM_TYPE;
            case TASK_DIR:
                return TaskContent.CONTENT_TYPE;

            case TASK_ID:
                return TaskContent.CONTENT_ITEM_TYPE;
            case PROJECTTASK_DIR:
                return ProjectTaskContent.CONTENT_TYPE;

            case PROJECTTASK_ID:
                return ProjectTaskContent.CONTENT_ITEM_TYPE;
            case PROJECTFOLLOWER_DIR:
                return ProjectFollowerContent.CONTENT_TYPE;

            case PROJECTFOLLOWER_ID:
                return ProjectFollowerContent.CONTENT_ITEM_TYPE;
            case TASKFOLLOWER_DIR:
                return TaskFollowerContent.CONTENT_TYPE;

            case TASKFOLLOWER_ID:
                return TaskFollowerContent.CONTENT_ITEM_TYPE;
            case TAG_DIR:
                return TagContent.CONTENT_TYPE;

            case TAG_ID:
                return TagContent.CONTENT_ITEM_TYPE;
            case TAGFOLLOWER_DIR:
                return TagFollowerContent.CONTENT_TYPE;

            case TAGFOLLOWER_ID:
                return TagFollowerContent.CONTENT_ITEM_TYPE;
            case ATTACHMENT_DIR:
                return AttachmentContent.CONTENT_TYPE;

            case ATTACHMENT_ID:
                return AttachmentContent.CONTENT_ITEM_TYPE;
            case STORIY_DIR:
                return StoriyContent.CONTENT_TYPE;

            case STORIY_ID:
                return StoriyContent.CONTENT_ITEM_TYPE;
            case WORKSPACEUSER_DIR:
                return WorkspaceUserContent.CONTENT_TYPE;

            case WORKSPACEUSER_ID:
                return WorkspaceUserContent.CONTENT_ITEM_TYPE;
            case TASKTAG_DIR:
                return TaskTagContent.CONTENT_TYPE;

            case TASKTAG_ID:
                return TaskTagContent.CONTENT_ITEM_TYPE;
            // Reached for NO_MATCH, for example a URI with another authority or an unregistered
            // path.
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    /**
     * Inserts values into the table chosen by the URI and returns the table URI with the new row
     * id appended. A row URI such as .../tag/9 is treated the same as .../tag: the 9 is ignored
     * and SQLite assigns the id, so a new row 15 yields .../tag/15. On any exception, including an
     * unsupported URI, the method logs and returns null rather than throwing.
     */
    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        // The handle is obtained before the try, so a failure to open the database reaches the
        // caller directly instead of being logged and turned into null.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Each branch marks the transaction successful only after the insert and the
            // notification. If anything throws first, endTransaction in the finally block rolls
            // the insert back.
            db.beginTransaction();
            Uri _uri = null;
            switch (URI_MATCHER.match(uri)) {
                case USER_DIR:
                case USER_ID:
                    // insertOrThrow raises SQLException when the insert fails, for example on a
                    // constraint violation, where plain insert would return -1. As a result a -1
                    // is never appended to the returned URI, and the failure goes to the catch
                    // below.
                    _uri = ContentUris.withAppendedId(USER_CONTENT_URI, db.insertOrThrow("user", null, values));
                    // Notifies the new row's URI, such as .../user/12. A cursor that query
                    // registered on .../user watches descendants through setNotificationUri, so it
                    // hears this too. The notification is sent before endTransaction commits the
                    // row.
                    getContext().getContentResolver().notifyChange(_uri, null);
                    db.setTransactionSuccessful();
                    // Returning from inside the try still runs the finally block, so the
                    // transaction is ended before the caller receives the URI.
                    return _uri;
                case WORKSPACE_DIR:
                case WORKSPACE_ID:
                    // Same sequence as the user branch: insert, notify, mark successful, return.
                    // Across all fourteen branches only the table name and the base URI differ.
                    _uri = ContentUris.withAppendedId(WORKSPACE_CONTENT_URI, db.insertOrThrow("workspace", null, values));
                    getContext().getContentResolver().notifyChange(_uri, null);
                    db.setTransactionSuccessful();
                    return _uri;
                case TEAM_DIR:
                case TEAM_ID:
                    _uri = ContentUris.withAppendedId(TEAM_CONTENT_URI, db.insertOrThrow("team", null, values));
                    getContext().getContentResolver().notifyChange(_uri, null);
                    db.setTransactionSuccessful();
                    return _uri;
                case PROJECT_DIR:
                case PROJECT_ID:
                    _uri = ContentUris.withAppendedId(PROJECT_CONTENT_URI, db.insertOrThrow("project", null, values));
                    getContext().getContentResolver().notifyChange(_uri, null);
                    db.setTransactionSuccessful();
                    return _uri;
                case TASK_DIR:
                case TASK_ID:
                    _uri = ContentUris.withAppendedId(TASK_CONTENT_URI, db.insertOrThrow("task", null, values));
                    getContext().getContentResolver().notifyChange(_uri, null);
                    db.setTransactionSuccessful();
                    return _uri;
                case PROJECTTASK_DIR:
                case PROJECTTASK_ID:
                    _uri = ContentUris.withAppendedId(PROJECTTASK_CONTENT_URI, db.insertOrThrow("projecttask", null, values));
                    getContext().getContentResolver().notifyChange(_uri, null);
                    db.setTransactionSuccessful();
                    return _uri;
                case PROJECTFOLLOWER_DIR:
                case PROJECTFOLLOWER_ID:
                    _uri = ContentUris.withAppendedId(PROJECTFOLLOWER_CONTENT_URI, db.insertOrThrow("projectfollower", null, values));
                    getContext().getContentResolver().notifyChange(_uri, null);
                    db.setTransactionSuccessful();
                    return _uri;
                case TASKFOLLOWER_DIR:
                case TASKFOLLOWER_ID:
                    _uri = ContentUris.withAppendedId(TASKFOLLOWER_CONTENT_URI, db.insertOrThrow("taskfollower", null, values));
                    getContext().getContentResolver().notifyChange(_uri, null);
                    db.setTransactionSuccessful();
                    return _uri;
                case TAG_DIR:
                case TAG_ID:
                    _uri = ContentUris.withAppendedId(TAG_CONTENT_URI, db.insertOrThrow("tag", null, values));
                    getContext().getContentResolver().notifyChange(_uri, null);
                    db.setTransactionSuccessful();
                    return _uri;
                case TAGFOLLOWER_DIR:
                case TAGFOLLOWER_ID:
                    _uri = ContentUris.withAppendedId(TAGFOLLOWER_CONTENT_URI, db.insertOrThrow("tagfollower", null, values));
                    getContext().getContentResolver().notifyChange(_uri, null);
                    db.setTransactionSuccessful();
                    return _uri;
                case ATTACHMENT_DIR:
                case ATTACHMENT_ID:
                    _uri = ContentUris.withAppendedId(ATTACHMENT_CONTENT_URI, db.insertOrThrow("attachment", null, values));
                    getContext().getContentResolver().notifyChange(_uri, null);
                    db.setTransactionSuccessful();
                    return _uri;
                case STORIY_DIR:
                case STORIY_ID:
                    _uri = ContentUris.withAppendedId(STORIY_CONTENT_URI, db.insertOrThrow("storiy", null, values));
                    getContext().getContentResolver().notifyChange(_uri, null);
                    db.setTransactionSuccessful();
                    return _uri;
                case WORKSPACEUSER_DIR:
                case WORKSPACEUSER_ID:
                    _uri = ContentUris.withAppendedId(WORKSPACEUSER_CONTENT_URI, db.insertOrThrow("workspaceuser", null, values));
                    getContext().getContentResolver().notifyChange(_uri, null);
                    db.setTransactionSuccessful();
                    return _uri;
                case TASKTAG_DIR:
                case TASKTAG_ID:
                    _uri = ContentUris.withAppendedId(TASKTAG_CONTENT_URI, db.insertOrThrow("tasktag", null, values));
                    getContext().getContentResolver().notifyChange(_uri, null);
                    db.setTransactionSuccessful();
                    return _uri;
                default:
                    // This throw sits inside the try, so the catch below turns an unsupported URI
                    // into a logged error and a null result. getType, update, delete and query
                    // instead let the same exception reach the caller.
                    throw new IllegalArgumentException("Unsupported URI:" + uri);
            }
        } catch (Exception e) {
            // Catches every Exception, so callers see only null and must check for it; the failure
            // detail survives only in the log under TAG.
            Log.e(TAG, "Insert Exception", e);
            return null;
        } finally {
            // Commits if setTransactionSuccessful ran in the chosen branch, and rolls back
            // otherwise.
            db.endTransaction();
        }
    }

    /**
     * Updates rows in the chosen table and returns how many changed. A table URI applies selection
     * and selectionArgs as given. A row URI limits the update to that _id and ANDs any selection
     * onto it. Exceptions are not caught here: they reach the caller after the finally block rolls
     * the transaction back.
     */
    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // A returned 0 means the statement ran and matched no rows, because any thrown exception
        // skips the return.
        int update = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            // Holds the row id parsed from a row URI. The table-wide branches never assign it.
            Long id;
            switch (URI_MATCHER.match(uri)) {
                case USER_DIR:
                    // A null selection passes a null WHERE clause to SQLiteDatabase.update, which
                    // then updates every row in the table.
                    update = db.update("user", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case USER_ID:
                    // parseId reads the last path segment as a long, so .../user/12 gives 12. The
                    // "#" pattern guarantees digits, but a digit string too long for a long still
                    // makes this throw NumberFormatException, which leaves the method.
                    id = ContentUris.parseId(uri);
                    // With selection "name=?", the WHERE clause becomes _id=12 AND (name=?); with
                    // a null or empty selection it is just _id=12. The parentheses keep an OR
                    // inside selection from widening the match beyond the one row, and
                    // selectionArgs still bind only the caller's placeholders.
                    update = db.update("user"
                            , values
                            , BaseColumns._ID + "=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")")
                            , selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case WORKSPACE_DIR:
                    // Same table-wide pattern as the user directory case, with the caller's
                    // selection passed through unchanged.
                    update = db.update("workspace", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case WORKSPACE_ID:
                    // Same id extraction and clause building as the user row case; only the table
                    // name changes in each of the row branches below.
                    id = ContentUris.parseId(uri);
                    update = db.update("workspace"
                            , values
                            , BaseColumns._ID + "=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")")
                            , selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case TEAM_DIR:
                    update = db.update("team", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case TEAM_ID:
                    id = ContentUris.parseId(uri);
                    update = db.update("team"
                            , values
                            , BaseColumns._ID + "=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")")
                            , selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case PROJECT_DIR:
                    update = db.update("project", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case PROJECT_ID:
                    id = ContentUris.parseId(uri);
                    update = db.update("project"
                            , values
                            , BaseColumns._ID + "=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")")
                            , selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case TASK_DIR:
                    update = db.update("task", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case TASK_ID:
                    id = ContentUris.parseId(uri);
                    update = db.update("task"
                            , values
                            , BaseColumns._ID + "=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")")
                            , selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case PROJECTTASK_DIR:
                    update = db.update("projecttask", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case PROJECTTASK_ID:
                    id = ContentUris.parseId(uri);
                    update = db.update("projecttask"
                            , values
                            , BaseColumns._ID + "=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")")
                            , selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case PROJECTFOLLOWER_DIR:
                    update = db.update("projectfollower", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case PROJECTFOLLOWER_ID:
                    id = ContentUris.parseId(uri);
                    update = db.update("projectfollower"
                            , values
                            , BaseColumns._ID + "=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")")
                            , selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case TASKFOLLOWER_DIR:
                    update = db.update("taskfollower", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case TASKFOLLOWER_ID:
                    id = ContentUris.parseId(uri);
                    update = db.update("taskfollower"
                            , values
                            , BaseColumns._ID + "=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")")
                            , selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case TAG_DIR:
                    update = db.update("tag", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case TAG_ID:
                    id = ContentUris.parseId(uri);
                    update = db.update("tag"
                            , values
                            , BaseColumns._ID + "=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")")
                            , selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case TAGFOLLOWER_DIR:
                    update = db.update("tagfollower", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case TAGFOLLOWER_ID:
                    id = ContentUris.parseId(uri);
                    update = db.update("tagfollower"
                            , values
                            , BaseColumns._ID + "=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")")
                            , selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case ATTACHMENT_DIR:
                    update = db.update("attachment", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case ATTACHMENT_ID:
                    id = ContentUris.parseId(uri);
                    update = db.update("attachment"
                            , values
                            , BaseColumns._ID + "=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")")
                            , selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case STORIY_DIR:
                    update = db.update("storiy", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case STORIY_ID:
                    id = ContentUris.parseId(uri);
                    update = db.update("storiy"
                            , values
                            , BaseColumns._ID + "=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")")
                            , selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case WORKSPACEUSER_DIR:
                    update = db.update("workspaceuser", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case WORKSPACEUSER_ID:
                    id = ContentUris.parseId(uri);
                    update = db.update("workspaceuser"
                            , values
                            , BaseColumns._ID + "=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")")
                            , selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case TASKTAG_DIR:
                    update = db.update("tasktag", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case TASKTAG_ID:
                    id = ContentUris.parseId(uri);
                    update = db.update("tasktag"
                            , values
                            , BaseColumns._ID + "=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")")
                            , selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                default:
                    // Unlike in insert, this exception is not caught here, so it propagates once
                    // the finally block has ended the transaction.
                    throw new IllegalArgumentException("Unsupported URI:" + uri);
            }

        }
        finally {
            // Rolls back unless the branch reached setTransactionSuccessful. Because the
            // transaction ends before the notification below, observers are told only after the
            // change is committed.
            db.endTransaction();
        }
        // Notifies only when at least one row changed, using the caller's URI as given. An update
        // through .../task notifies .../task, while one through .../task/7 notifies that row URI.
        if (update > 0)
            getContext().getContentResolver().notifyChange(uri, null);
        return update;
    }

    /**
     * Deletes rows from the chosen table and returns the count. A table URI uses selection and
     * selectionArgs. A row URI deletes only the row whose _id equals the numeric segment, and
     * ignores selection and selectionArgs entirely, unlike update. Unsupported URIs and SQL errors
     * propagate after the transaction is rolled back.
     */
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        // As with update's counter, 0 here means nothing matched, because failures leave by
        // exception.
        int delete = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.beginTransaction();
            switch (URI_MATCHER.match(uri)) {
                case USER_DIR:
                    // With a null selection, SQLiteDatabase.delete removes every row of the table
                    // and returns the number removed.
                    delete = db.delete("user", selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case USER_ID:
                    delete = db.delete("user", BaseColumns._ID + "=?", new String[]{uri.getPathSegments().get(1)});
                    db.setTransactionSuccessful();
                    break;
                case WORKSPACE_DIR:
                    delete = db.delete("workspace", selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case WORKSPACE_ID:
                    delete = db.delete("workspace", BaseColumns._ID + "=?", new String[]{uri.getPathSegments().get(1)});
                    db.setTransactionSuccessful();
                    break;
                case TEAM_DIR:
                    delete = db.delete("team", selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case TEAM_ID:
                    delete = db.delete("team", BaseColumns._ID + "=?", new String[]{uri.getPathSegments().get(1)});
                    db.setTransactionSuccessful();
                    break;
                case PROJECT_DIR:
                    delete = db.delete("project", selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case PROJECT_ID:
                    delete = db.delete("project", BaseColumns._ID + "=?", new String[]{uri.getPathSegments().get(1)});
                    db.setTransactionSuccessful();
                    break;
                case TASK_DIR:
                    delete = db.delete("task", selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case TASK_ID:
                    // A task row URI whose id does not exist deletes nothing and returns 0, so no
                    // notification follows.
                    delete = db.delete("task", BaseColumns._ID + "=?", new String[]{uri.getPathSegments().get(1)});
                    db.setTransactionSuccessful();
                    break;
                case PROJECTTASK_DIR:
                    delete = db.delete("projecttask", selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case PROJECTTASK_ID:
                    delete = db.delete("projecttask", BaseColumns._ID + "=?", new String[]{uri.getPathSegments().get(1)});
                    db.setTransactionSuccessful();
                    break;
                case PROJECTFOLLOWER_DIR:
                    delete = db.delete("projectfollower", selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case PROJECTFOLLOWER_ID:
                    delete = db.delete("projectfollower", BaseColumns._ID + "=?", new String[]{uri.getPathSegments().get(1)});
                    db.setTransactionSuccessful();
                    break;
                case TASKFOLLOWER_DIR:
                    delete = db.delete("taskfollower", selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case TASKFOLLOWER_ID:
                    delete = db.delete("taskfollower", BaseColumns._ID + "=?", new String[]{uri.getPathSegments().get(1)});
                    db.setTransactionSuccessful();
                    break;
                case TAG_DIR:
                    delete = db.delete("tag", selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case TAG_ID:
                    delete = db.delete("tag", BaseColumns._ID + "=?", new String[]{uri.getPathSegments().get(1)});
                    db.setTransactionSuccessful();
                    break;
                case TAGFOLLOWER_DIR:
                    delete = db.delete("tagfollower", selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case TAGFOLLOWER_ID:
                    delete = db.delete("tagfollower", BaseColumns._ID + "=?", new String[]{uri.getPathSegments().get(1)});
                    db.setTransactionSuccessful();
                    break;
                case ATTACHMENT_DIR:
                    delete = db.delete("attachment", selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case ATTACHMENT_ID:
                    delete = db.delete("attachment", BaseColumns._ID + "=?", new String[]{uri.getPathSegments().get(1)});
                    db.setTransactionSuccessful();
                    break;
                case STORIY_DIR:
                    delete = db.delete("storiy", selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case STORIY_ID:
                    delete = db.delete("storiy", BaseColumns._ID + "=?", new String[]{uri.getPathSegments().get(1)});
                    db.setTransactionSuccessful();
                    break;
                case WORKSPACEUSER_DIR:
                    delete = db.delete("workspaceuser", selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case WORKSPACEUSER_ID:
                    delete = db.delete("workspaceuser", BaseColumns._ID + "=?", new String[]{uri.getPathSegments().get(1)});
                    db.setTransactionSuccessful();
                    break;
                case TASKTAG_DIR:
                    delete = db.delete("tasktag", selection, selectionArgs);
                    db.setTransactionSuccessful();
                    break;
                case TASKTAG_ID:
                    delete = db.delete("tasktag", BaseColumns._ID + "=?", new String[]{uri.getPathSegments().get(1)});
                    db.setTransactionSuccessful();
                    break;
                default:
                    // Not caught here, so the caller receives the IllegalArgumentException once
                    // the finally block has ended the empty transaction.
                    throw new IllegalArgumentException("Unsupported URI:" + uri);
            }

        }
        finally {
            // Commits or rolls back as in update, so the notification below follows the commit.
            db.endTransaction();
        }
        // Skips the notification when nothing was deleted, for example when a row URI names a
        // missing id.
        if (delete > 0)
            getContext().getContentResolver().notifyChange(uri, null);
        return delete;
    }

    /**
     * Builds a SELECT with SQLiteQueryBuilder over the table chosen by the URI, limiting row URIs
     * to their _id. It then runs the query on a readable database and returns the cursor,
     * registered for change notifications on the request URI. There is no transaction and no
     * catch, so an unsupported URI or an SQL error reaches the caller.
     */
    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The builder carries the table name and any row restriction set in the switch;
        // projection, selection, selectionArgs and sortOrder are applied only when the query runs.
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        switch (URI_MATCHER.match(uri)) {
            // The table case and the row case share one body. The second match call tells them
            // apart and returns the same code as the switch, since URI_MATCHER is never changed
            // after the static block.
            case USER_DIR://"/user"
            case USER_ID:
                // For .../user/12 this appends _id=12 to the builder's WHERE, and
                // SQLiteQueryBuilder combines it with the caller's selection as (_id=12) AND
                // (selection). The id is written into the SQL text rather than bound as an
                // argument; the "#" pattern limits it to digits.
                if (URI_MATCHER.match(uri) == USER_ID)
                    builder.appendWhere(BaseColumns._ID+"="+uri.getPathSegments().get(1));

                // Names a single table, so the cursor holds only that table's columns; a null
                // projection selects all of them.
                builder.setTables("user");
                break;
            case WORKSPACE_DIR://"/workspace"
            case WORKSPACE_ID:
                if (URI_MATCHER.match(uri) == WORKSPACE_ID)
                    builder.appendWhere(BaseColumns._ID+"="+uri.getPathSegments().get(1));

                builder.setTables("workspace");
                break;
            case TEAM_DIR://"/team"
            case TEAM_ID:
                if (URI_MATCHER.match(uri) == TEAM_ID)
                    builder.appendWhere(BaseColumns._ID+"="+uri.getPathSegments().get(1));

                builder.setTables("team");
                break;
            case PROJECT_DIR://"/project"
            case PROJECT_ID:
                if (URI_MATCHER.match(uri) == PROJECT_ID)
                    builder.appendWhere(BaseColumns._ID+"="+uri.getPathSegments().get(1));

                builder.setTables("project");
                break;
            case TASK_DIR://"/task"
            case TASK_ID:
                if (URI_MATCHER.match(uri) == TASK_ID)
                    builder.appendWhere(BaseColumns._ID+"="+uri.getPathSegments().get(1));

                builder.setTables("task");
                break;
            // The projecttask rows come back as stored; any linking to projects or tasks is left
            // to the caller.
            case PROJECTTASK_DIR://"/projecttask"
            case PROJECTTASK_ID:
                if (URI_MATCHER.match(uri) == PROJECTTASK_ID)
                    builder.appendWhere(BaseColumns._ID+"="+uri.getPathSegments().get(1));

                builder.setTables("projecttask");
                break;
            case PROJECTFOLLOWER_DIR://"/projectfollower"
            case PROJECTFOLLOWER_ID:
                if (URI_MATCHER.match(uri) == PROJECTFOLLOWER_ID)
                    builder.appendWhere(BaseColumns._ID+"="+uri.getPathSegments().get(1));

                builder.setTables("projectfollower");
                break;
            case TASKFOLLOWER_DIR://"/taskfollower"
            case TASKFOLLOWER_ID:
                if (URI_MATCHER.match(uri) == TASKFOLLOWER_ID)
                    builder.appendWhere(BaseColumns._ID+"="+uri.getPathSegments().get(1));

                builder.setTables("taskfollower");
                break;
            case TAG_DIR://"/tag"
            case TAG_ID:
                if (URI_MATCHER.match(uri) == TAG_ID)
                    builder.appendWhere(BaseColumns._ID+"="+uri.getPathSegments().get(1));

                builder.setTables("tag");
                break;
            case TAGFOLLOWER_DIR://"/tagfollower"
            case TAGFOLLOWER_ID:
                if (URI_MATCHER.match(uri) == TAGFOLLOWER_ID)
                    builder.appendWhere(BaseColumns._ID+"="+uri.getPathSegments().get(1));

                builder.setTables("tagfollower");
                break;
            case ATTACHMENT_DIR://"/attachment"
            case ATTACHMENT_ID:
                if (URI_MATCHER.match(uri) == ATTACHMENT_ID)
                    builder.appendWhere(BaseColumns._ID+"="+uri.getPathSegments().get(1));

                builder.setTables("attachment");
                break;
            case STORIY_DIR://"/storiy"
            case STORIY_ID:
                if (URI_MATCHER.match(uri) == STORIY_ID)
                    builder.appendWhere(BaseColumns._ID+"="+uri.getPathSegments().get(1));

                builder.setTables("storiy");
                break;
            case WORKSPACEUSER_DIR://"/workspaceuser"
            case WORKSPACEUSER_ID:
                if (URI_MATCHER.match(uri) == WORKSPACEUSER_ID)
                    builder.appendWhere(BaseColumns._ID+"="+uri.getPathSegments().get(1));

                builder.setTables("workspaceuser");
                break;
            case TASKTAG_DIR://"/tasktag"
            case TASKTAG_ID:
                if (URI_MATCHER.match(uri) == TASKTAG_ID)
                    builder.appendWhere(BaseColumns._ID+"="+uri.getPathSegments().get(1));

                builder.setTables("tasktag");
                break;

            default:
                // An unsupported URI throws before any query runs, so no cursor is created or
                // registered.
                throw new IllegalArgumentException("Unsupported URI:" + uri);
        }
        // groupBy and having are null, so each result row is one table row; a null sortOrder
        // leaves the order to SQLite.
        Cursor cursor = builder.query(sqLiteDatabase, projection, selection, selectionArgs, null, null, sortOrder);
        // You need to have the following Line, else the returned Cursor will not care about changes happening in the TABLE
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        // The caller owns the returned cursor and is responsible for closing it.
        return cursor;
    }

    // Content Class of each Table

    /**
     * The Class UserContent.
     */
    public static final class UserContent implements BaseColumns {

        /**
         * The segment after the authority, used for USER_CONTENT_URI and for both URI_MATCHER
         * patterns.
         */
        public static final String CONTENT_PATH = "user";

        /**
         * Directory MIME type that getType returns for .../user, giving
         * vnd.android.cursor.dir/vnd.mdsdacp.user. The vnd.android.cursor.dir prefix is the
         * Android convention for a set of rows.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mdsdacp." + CONTENT_PATH;

        /**
         * Item MIME type for .../user/12, built the same way but with the vnd.android.cursor.item
         * prefix, which marks a single row.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mdsdacp." + CONTENT_PATH;

        /**
         * All columns
         */
        public static final String[] ALL_COLUMNS = UserTable.ALL_COLUMNS;

    }

    /**
     * WorkspaceContent.
     */
    public static final class WorkspaceContent implements BaseColumns {

        /**
         * Like every nested class here, WorkspaceContent implements BaseColumns, which supplies
         * the _ID column name that update, delete and query use for their row filters.
         */
        public static final String CONTENT_PATH = "workspace";

        /**
         * Same dir/item pairing as UserContent. getType picks this one for the even WORKSPACE_DIR
         * code and the next one for WORKSPACE_ID.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mdsdacp." + CONTENT_PATH;

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mdsdacp." + CONTENT_PATH;

        /**
         * All columns
         */
        public static final String[] ALL_COLUMNS = WorkspaceTable.ALL_COLUMNS;

    }

    /**
     * The Class TeamContent.
     */
    public static final class TeamContent implements BaseColumns {

        /**
         * Path for the team table; TEAM_CONTENT_URI and the TEAM_DIR and TEAM_ID patterns are all
         * built from it.
         */
        public static final String CONTENT_PATH = "team";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mdsdacp." + CONTENT_PATH;

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mdsdacp." + CONTENT_PATH;

        /**
         * All columns
         */
        public static final String[] ALL_COLUMNS = TeamTable.ALL_COLUMNS;

    }

    /**
     * The Class ProjectContent.
     */
    public static final class ProjectContent implements BaseColumns {

        /**
         * Path for the project table; changing it alters the public URI and both matcher patterns,
         * but not the "project" table name used in the switches.
         */
        public static final String CONTENT_PATH = "project";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mdsdacp." + CONTENT_PATH;

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mdsdacp." + CONTENT_PATH;

        /**
         * All columns
         */
        public static final String[] ALL_COLUMNS = ProjectTable.ALL_COLUMNS;

    }

    /**
     * The Class TaskContent.
     */
    public static final class TaskContent implements BaseColumns {

        /**
         * Path for the task table, so single tasks are addressed as .../task/<id>.
         */
        public static final String CONTENT_PATH = "task";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mdsdacp." + CONTENT_PATH;

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mdsdacp." + CONTENT_PATH;

        /**
         * All columns
         */
        public static final String[] ALL_COLUMNS = TaskTable.ALL_COLUMNS;

    }

    /**
     * The Class ProjectTaskContent.
     */
    public static final class ProjectTaskContent implements BaseColumns {

        /**
         * Path for the projecttask table, addressed like the entity tables with its own numeric
         * _id.
         */
        public static final String CONTENT_PATH = "projecttask";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mdsdacp." + CONTENT_PATH;

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mdsdacp." + CONTENT_PATH;

        /**
         * All columns
         */
        public static final String[] ALL_COLUMNS = ProjectTaskTable.ALL_COLUMNS;

    }

    /**
     * The Class ProjectFollowerContent.
     */
    public static final class ProjectFollowerContent implements BaseColumns {

        /**
         * Path for the projectfollower table; its rows are inserted, updated, deleted and queried
         * like any other table.
         */
        public static final String CONTENT_PATH = "projectfollower";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mdsdacp." + CONTENT_PATH;

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mdsdacp." + CONTENT_PATH;

        /**
         * All columns
         */
        public static final String[] ALL_COLUMNS = ProjectFollowerTable.ALL_COLUMNS;

    }

    /**
     * The Class TaskFollowerContent.
     */
    public static final class TaskFollowerContent implements BaseColumns {

        /**
         * Path for the taskfollower table, registered as codes 14 and 15.
         */
        public static final String CONTENT_PATH = "taskfollower";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mdsdacp." + CONTENT_PATH;

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mdsdacp." + CONTENT_PATH;

        /**
         * All columns
         */
        public static final String[] ALL_COLUMNS = TaskFollowerTable.ALL_COLUMNS;

    }

    /**
     * The Class TagContent.
     */
    public static final class TagContent implements BaseColumns {

        /**
         * Path for the tag table, registered as codes 16 and 17.
         */
        public static final String CONTENT_PATH = "tag";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mdsdacp." + CONTENT_PATH;

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mdsdacp." + CONTENT_PATH;

        /**
         * All columns
         */
        public static final String[] ALL_COLUMNS = TagTable.ALL_COLUMNS;

    }

    /**
     * The Class TagFollowerContent.
     */
    public static final class TagFollowerContent implements BaseColumns {

        /**
         * Path for the tagfollower table, registered as codes 18 and 19.
         */
        public static final String CONTENT_PATH = "tagfollower";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mdsdacp." + CONTENT_PATH;

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mdsdacp." + CONTENT_PATH;

        /**
         * All columns
         */
        public static final String[] ALL_COLUMNS = TagFollowerTable.ALL_COLUMNS;

    }

    /**
     * The Class AttachmentContent.
     */
    public static final class AttachmentContent implements BaseColumns {

        /**
         * Path for the attachment table, registered as codes 20 and 21.
         */
        public static final String CONTENT_PATH = "attachment";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mdsdacp." + CONTENT_PATH;

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mdsdacp." + CONTENT_PATH;

        /**
         * All columns
         */
        public static final String[] ALL_COLUMNS = AttachmentTable.ALL_COLUMNS;

    }

    /**
     * The Class StoriyContent.
     */
    public static final class StoriyContent implements BaseColumns {

        /**
         * The segment is spelled "storiy", and the matching table literal in every switch uses the
         * same spelling; clients must use this exact string in URIs.
         */
        public static final String CONTENT_PATH = "storiy";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mdsdacp." + CONTENT_PATH;

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mdsdacp." + CONTENT_PATH;

        /**
         * All columns
         */
        public static final String[] ALL_COLUMNS = StoriyTable.ALL_COLUMNS;

    }

    /**
     * The Class WorkspaceUserContent.
     */
    public static final class WorkspaceUserContent implements BaseColumns {

        /**
         * Path for the workspaceuser table, registered as codes 24 and 25.
         */
        public static final String CONTENT_PATH = "workspaceuser";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mdsdacp." + CONTENT_PATH;

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mdsdacp." + CONTENT_PATH;

        /**
         * All columns
         */
        public static final String[] ALL_COLUMNS = WorkspaceUserTable.ALL_COLUMNS;

    }

    /**
     * The Class TaskTagContent.
     */
    public static final class TaskTagContent implements BaseColumns {

        /**
         * Path for the tasktag table, the last pair registered in the matcher, as codes 26 and 27.
         */
        public static final String CONTENT_PATH = "tasktag";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mdsdacp." + CONTENT_PATH;

        /**
         * Item MIME type for .../tasktag/<id>. Every class here uses the same vnd.mdsdacp. prefix,
         * so the table name at the end is what tells the types apart.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mdsdacp." + CONTENT_PATH;

        /**
         * All columns
         */
        public static final String[] ALL_COLUMNS = TaskTagTable.ALL_COLUMNS;

    }
}
