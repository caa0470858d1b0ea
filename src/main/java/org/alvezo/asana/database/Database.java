/*
 * Opens the app's local SQLite cache through SQLiteOpenHelper and defines its schema: one table
 * per record kind (users, workspaces, teams, projects, tasks, tags, attachments, stories) plus
 * link tables that pair two ids. Android calls onCreate when the database file does not exist yet
 * and onUpgrade when the stored version is lower than DATABASE_VERSION. onUpgrade discards every
 * table and reruns onCreate, so any version change empties the cache instead of migrating it.
 */
package org.alvezo.asana.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper {

    /**
     * File name in the app's database directory; changing it starts a new, empty database and
     * leaves the old file in place.
     */
    private static final String DATABASE_NAME = "mdsdacpdatabase.db";
    /**
     * Raising this number makes existing installs run onUpgrade on their next open, which deletes
     * all stored rows. Lowering it reaches SQLiteOpenHelper's default onDowngrade, which throws
     * because this class does not override it.
     */
    private static final int DATABASE_VERSION = 7;

    /**
     * The constructor does not touch the file; it is created or upgraded on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once per fresh database, inside the helper's transaction, so a failing statement leaves
     * no partial schema. Each table has its own autoincrement _id, separate from its aid column.
     * The link tables (projecttask, projectfollower, taskfollower, tagfollower, workspaceuser,
     * tasktag) have no unique or foreign-key constraints, so duplicate pairs are stored as given
     * and removing a row leaves its links behind. Flags use NUMERIC columns and times use INTEGER;
     * several tables keep a copied name (teamname, parentname, tagname) next to the id.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // 用户表
        db.execSQL("CREATE TABLE user ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "email TEXT," +
                "aid INTEGER," +
                "name TEXT," +
                "photo TEXT," +
                "ismainuser NUMERIC," +
                "updatetime INTEGER )");
        // 工作区表
        db.execSQL("CREATE TABLE workspace ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "aid INTEGER," +
                "is_organization NUMERIC," +
                "updatetime INTEGER )");
        // 团队表
        db.execSQL("CREATE TABLE team ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "aid INTEGER," +
                "name TEXT," +
                "organizationid INTEGER," +
                "updatetime INTEGER )");
        // 项目表
        db.execSQL("CREATE TABLE project ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "aid INTEGER," +
                "archived NUMERIC," +
                "created_at INTEGER," +
                "modified_at INTEGER," +
                "name TEXT," +
                "notes TEXT," +
                "teamid INTEGER," +
                "workspacesid INTEGER," +
                "teamname TEXT," +
                "updatetime INTEGER )");

        // 任务表
        db.execSQL("CREATE TABLE task ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "aid INTEGER," +
                "assignee_id INTEGER," +
                "assignee_name TEXT," +
                "assignee_status TEXT," +
                "completed NUMERIC," +
                "completed_at INTEGER," +
                "created_at INTEGER," +
                "due_on INTEGER," +
                "modified_at INTEGER," +
                "name TEXT," +
                "notes TEXT," +
                "parentid INTEGER," +
                "parentname TEXT," +
                "workspaceid INTEGER," +
                "workspacename TEXT," +
                "updatetime INTEGER )");

        // 项目任务表
        db.execSQL("CREATE TABLE projecttask ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "taskid INTEGER," +
                "projectid INTEGER," +
                "projectname TEXT," +
                "taskname TEXT )");

        // 项目Follower表
        db.execSQL("CREATE TABLE projectfollower ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "projectid INTEGER," +
                "followerid INTEGER )");

        // 任务Follower表
        db.execSQL("CREATE TABLE taskfollower ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "followerid INTEGER," +
                "taskid INTEGER )");

        // 标签表
        db.execSQL("CREATE TABLE tag ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "aid INTEGER," +
                "created_at INTEGER," +
                "name TEXT," +
                "notes TEXT," +
                "workspaceid INTEGER," +
                "workspacename TEXT," +
                "updatetime INTEGER )");

        // 标签Follower表
        db.execSQL("CREATE TABLE tagfollower ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "followerid INTEGER," +
                "tagid INTEGER )");

        // 附件表
        db.execSQL("CREATE TABLE attachment ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "created_at INTEGER," +
                "download_url TEXT," +
                "host TEXT," +
                "name TEXT," +
                "parentid INTEGER," +
                "parentname TEXT," +
                "view_url TEXT," +
                "aid INTEGER," +
                "updatetime INTEGER )");

        // 事件表
        db.execSQL("CREATE TABLE storiy ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "aid INTEGER," +
                "created_at INTEGER," +
                "created_byid INTEGER," +
                "created_byname TEXT," +
                "text TEXT," +
                "targetid INTEGER," +
                "targetname TEXT," +
                "source TEXT," +
                "type TEXT," +
                "updatetime INTEGER )");

        // 工作区用户表
        db.execSQL("CREATE TABLE workspaceuser ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "workspaceid INTEGER," +
                "userid INTEGER )");

        // 任务标签表
        db.execSQL("CREATE TABLE tasktag ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "taskid INTEGER," +
                "tagid INTEGER," +
                "tagname TEXT )");

    }

    /**
     * Ignores oldVersion and newVersion: every upgrade, from any earlier version, takes the same
     * drop-and-recreate path.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgradeDropTablesAndCreate(db);
    }

    /**
     * Every table created in onCreate must be dropped here under the same name, including the
     * spelling storiy. A table missing from this list would still exist when onCreate runs, and
     * its CREATE TABLE would fail. IF EXISTS lets the drops succeed on an older schema that lacks
     * some tables, and because no foreign keys link the tables, the drop order does not matter.
     */
    private final void onUpgradeDropTablesAndCreate(SQLiteDatabase db) {
        // 用户表
        db.execSQL("DROP TABLE IF EXISTS user");
        // 工作区表
        db.execSQL("DROP TABLE IF EXISTS workspace");
        // 团队表
        db.execSQL("DROP TABLE IF EXISTS team");
        // 项目表
        db.execSQL("DROP TABLE IF EXISTS project");
        // 任务表
        db.execSQL("DROP TABLE IF EXISTS task");
        //项目任务表
        db.execSQL("DROP TABLE IF EXISTS projecttask");
        // 项目Follower表
        db.execSQL("DROP TABLE IF EXISTS projectfollower");
        //任务Followers表
        db.execSQL("DROP TABLE IF EXISTS taskfollower");
        // 标签表
        db.execSQL("DROP TABLE IF EXISTS tag");
        // 标签Follower表
        db.execSQL("DROP TABLE IF EXISTS tagfollower");
        // 附件表
        db.execSQL("DROP TABLE IF EXISTS attachment");
        // 事件表
        db.execSQL("DROP TABLE IF EXISTS storiy");
        // 工作区用户
        db.execSQL("DROP TABLE IF EXISTS workspaceuser");
        // 任务标签表
        db.execSQL("DROP TABLE IF EXISTS tasktag");
        // Rebuilds the full current schema, with every table empty.
        onCreate(db);
    }

}
