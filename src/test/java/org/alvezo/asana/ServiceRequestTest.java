/*
 * Sends individual UpdateService request types through Utils.updateData, the entry point the app
 * itself uses. Each test then checks both the server's record and the rows the reply leaves in the
 * content provider. The request helper collects result codes in mCodes and fails unless exactly
 * one code, 200, came back. rows reads one column from a provider URI in _id order, and ids pulls
 * the id out of each entry of a JSON reference array. Within a test, requests build on each other,
 * so later checks depend on earlier steps.
 */
package org.alvezo.asana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import org.alvezo.asana.api.Utils;
import org.alvezo.asana.api.update.Builder;
import org.alvezo.asana.contentprovider.Provider;
import org.alvezo.asana.service.Contract;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The UpdateService request types no screen uses reach the stand-in, change it and leave their
 * reply in the provider.
 */
public class ServiceRequestTest extends AppTestCase {

    /**
     * Result codes from the current request only; request clears it first, so codes from one call
     * never count toward the next.
     */
    private final List<Integer> mCodes = new ArrayList<Integer>();

    @Before
    public void setUp() throws Exception {
        // Every test starts with a server that accepts KEY, so each request here is expected to
        // succeed.
        startServer(KEY);
    }

    /** Starts one request the way the app does, runs it and checks that it succeeded. */
    private void request(long id, int type, JSONObject body) throws Exception {
        mCodes.clear();
        // A ResultReceiver built with a null handler runs onReceiveResult on whichever thread
        // sends the result, so codes are added without a looper.
        Utils.updateData(new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                mCodes.add(resultCode);
            }
        }, id, type, body == null ? null : body.toString());
        sync();
        // The message names the type and lists the server's requests, so a failure shows what was
        // sent. Comparing the list's text also fails on no reply or on repeated replies, such as
        // [200, 200].
        assertEquals("type " + type + ", requests " + server.requests(), "[200]", mCodes.toString());
    }

    /** The given column of each matching row, in insertion order. */
    private static List<String> rows(Uri uri, String column, String where, String... args) {
        // Sorting by _id gives insertion order. With a null where clause and no args, every row is
        // returned.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, null, where, args, "_id");
        List<String> values = new ArrayList<String>();
        // getColumnIndexOrThrow makes a misspelled column fail at once instead of reading index
        // -1.
        while (c.moveToNext()) {
            values.add(c.getString(c.getColumnIndexOrThrow(column)));
        }
        c.close();
        return values;
    }

    private static List<Long> ids(JSONArray refs) throws Exception {
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < refs.length(); i++) {
            ids.add(refs.getJSONObject(i).getLong("id"));
        }
        return ids;
    }

    @Test
    public void taskRequestsSetParentListLinksAndChangeFollowers() throws Exception {
        // Makes 6003 a subtask of 6001, then checks both the server's parent reference and the
        // local parentid column.
        request(6003, Contract.TYPE_TASKS_SET_PARENT,
                Builder.getSubtaskParentBuilder().setParent(6001).build());
        assertEquals(6001, server.task(6003).getJSONObject("parent").getLong("id"));
        assertEquals("[6001]", rows(Provider.TASK_CONTENT_URI, "parentid", "aid = ?", "6003").toString());

        request(6001, Contract.TYPE_TASKS_GET_PROJECTS, null);
        // Task 6001's project list is stored as task-project rows, carrying the project's name.
        assertEquals("[Website]", rows(Provider.PROJECTTASK_CONTENT_URI, "projectname", "taskid = ?", "6001").toString());
        request(6003, Contract.TYPE_TASKS_GET_TAGS, null);
        // Task 6003 carries two tags, stored as two task-tag rows in insertion order.
        assertEquals("[5001, 5002]", rows(Provider.TASKTAG_CONTENT_URI, "tagid", "taskid = ?", "6003").toString());

        request(6006, Contract.TYPE_TASKS_ADD_FOLLOWERS,
                Builder.getTaskAddFollowerBuilder().addFollower(1002).addFollower(1003).build());
        assertEquals("[1001, 1002, 1003]", ids(server.task(6006).getJSONArray("followers")).toString());
        // Removal reuses the add-follower builder because the body only names followers. Removing
        // 1002 from [1001, 1002, 1003] leaves [1001, 1003].
        request(6006, Contract.TYPE_TASKS_DELETE_FOLLOWERS,
                Builder.getTaskAddFollowerBuilder().addFollower(1002).build());
        assertEquals("[1001, 1003]", ids(server.task(6006).getJSONArray("followers")).toString());
        // After the follower requests, task 6006 is also expected as a row in the local task
        // table.
        assertEquals("[Call the plumber]", rows(Provider.TASK_CONTENT_URI, "name", "aid = ?", "6006").toString());
    }

    @Test
    public void projectRequestsAddGetUpdateDeleteAndList() throws Exception {
        // An aid of -1 is passed where the request needs no id. The new project is expected under
        // 900001, stored locally with team 3001.
        request(-1, Contract.TYPE_PROJECTS_ADD, Builder.getProjectBuilder().setName("Docs")
                .setNotes("").setWorkspace(2001).setTeam(3001).build());
        assertEquals("Docs", server.get("projects", 900001).getString("name"));
        assertEquals("[3001]", rows(Provider.PROJECT_CONTENT_URI, "teamid", "aid = ?", "900001").toString());

        request(4002, Contract.TYPE_PROJECTS_GET_WITH_ID, null);
        assertEquals("[Mobile App]", rows(Provider.PROJECT_CONTENT_URI, "name", "aid = ?", "4002").toString());
        request(4002, Contract.TYPE_PROJECTS_UPDATE,
                Builder.getProjectBuilder().setName("Phone App").setArchived(true).build());
        assertTrue(server.get("projects", 4002).getBoolean("archived"));
        // The row is found by its new name, and archived is stored as the integer 1.
        assertEquals("[1]", rows(Provider.PROJECT_CONTENT_URI, "archived", "name = ?", "Phone App").toString());

        request(900001, Contract.TYPE_PROJECTS_DELETE, null);
        // Delete must remove the project from both the server and the provider.
        assertNull(server.get("projects", 900001));
        assertEquals("[]", rows(Provider.PROJECT_CONTENT_URI, "name", "aid = ?", "900001").toString());

        request(-1, Contract.TYPE_PROJECTS_GET, null);
        // Listing yields the three remaining projects in _id order. Phone App comes first because
        // its row was stored earlier in this test, and the listing leaves no duplicate of it.
        assertEquals("[Phone App, Website, Home]", rows(Provider.PROJECT_CONTENT_URI, "name", null).toString());
    }

    @Test
    public void tagRequestsAddGetUpdateAndList() throws Exception {
        request(-1, Contract.TYPE_TAGS_ADD,
                Builder.getTagAddBuilder().setWorkspace(2001).setName("later").build());
        // The second add takes its workspace from the id argument, 2002, rather than from the
        // body. It is expected under 900002, after the first add's 900001.
        request(2002, Contract.TYPE_TAGS_ADD_IN_WROKSPACE, Builder.getTagAddBuilder().setName("garden").build());
        assertEquals(2002, server.get("tags", 900002).getJSONObject("workspace").getLong("id"));
        // Both new tags are stored with their workspace ids, in the order they were added.
        assertEquals("[2001, 2002]", rows(Provider.TAG_CONTENT_URI, "workspaceid", null).toString());

        request(5002, Contract.TYPE_TAGS_GET_WITH_ID, null);
        // 5002 is fetched first so its row exists locally. The update must then leave both the
        // server and that row named blocked.
        request(5002, Contract.TYPE_TAGS_UPDATE, Builder.getTagAddBuilder().setName("blocked").build());
        assertEquals("blocked", server.get("tags", 5002).getString("name"));
        assertEquals("[blocked]", rows(Provider.TAG_CONTENT_URI, "name", "aid = ?", "5002").toString());

        request(5001, Contract.TYPE_TAGS_GET_TASKS, null);
        // Tag 5001's tasks are stored as task-tag rows, and the tasks themselves land in the task
        // table.
        assertEquals("[6001, 6003]", rows(Provider.TASKTAG_CONTENT_URI, "taskid", "tagid = ?", "5001").toString());
        assertEquals("[Fix login crash]", rows(Provider.TASK_CONTENT_URI, "name", "aid = ?", "6003").toString());

        request(-1, Contract.TYPE_TAGS_GET, null);
        // The full tag list must store exactly as many rows as the server holds tags, including
        // the two added above.
        assertEquals(server.count("tags"), rows(Provider.TAG_CONTENT_URI, "name", null).size());
    }

    @Test
    public void storyAndWorkspaceRequestsGetStoryAndRenameWorkspace() throws Exception {
        request(7002, Contract.TYPE_STORIES_GET_WITH_ID, null);
        // The story's author name is stored in its own created_byname column.
        assertEquals("[Leo Park]", rows(Provider.STORIY_CONTENT_URI, "created_byname", "aid = ?", "7002").toString());

        request(-1, Contract.TYPE_WORKSPACES_GET, null);
        // The workspace body is written as raw JSON with a data wrapper, since no builder is used
        // for it.
        request(2002, Contract.TYPE_WORKSPACES_UPDATE, new JSONObject("{\"data\":{\"name\":\"Home\"}}"));
        assertEquals("Home", server.get("workspaces", 2002).getString("name"));
        assertEquals("[Home]", rows(Provider.WORKSPACE_CONTENT_URI, "name", "aid = ?", "2002").toString());
    }

    @Test
    public void attachmentRequestStoresOneAttachment() throws Exception {
        request(8002, Contract.TYPE_ATTACHMENTS_WITH_ID, null);
        // The attachment is stored under its parent task 6001, with a view_url built on the
        // server's root URL and its host kept as given.
        assertEquals("[" + server.rootUrl() + "/files/brief.txt]",
                rows(Provider.ATTACHMENT_CONTENT_URI, "view_url", "parentid = ?", "6001").toString());
        assertEquals("[dropbox]", rows(Provider.ATTACHMENT_CONTENT_URI, "host", "aid = ?", "8002").toString());
    }
}
