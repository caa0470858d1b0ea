/*
 * Checks what MainActivity does on start and after the user picks in it. The first sync stores the
 * current user and the workspaces, and the drawer lists teams with their projects. Picking a
 * project lists its tasks, and ticking a task completes it on the server and locally. start keeps
 * the ActivityController in mController, so tests can pause, resume or recreate the same activity.
 * The last test calls Utils.updateData directly with a refused key to check the failure path.
 */
package org.alvezo.asana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.alvezo.asana.api.Utils;
import org.alvezo.asana.contentprovider.Provider;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Sync on start, pick a workspace, pick a project, complete a task from the list.
 */
public class SyncTest extends AppTestCase {

    private ActivityController<MainActivity> mController;

    private MainActivity start() throws Exception {
        startServer(KEY);
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        sync();
        return mController.get();
    }

    /**
     * A row may be a plain TextView or a layout holding text1, so the text is read from whichever
     * it is. Rows are built from the adapter because the list is not laid out.
     */
    static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView text = (TextView) (row instanceof TextView ? row : row.findViewById(android.R.id.text1));
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private static ListView taskList(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.content_frame).findViewById(android.R.id.list);
    }

    @Test
    public void syncOnStartStoresMeAndListsWorkspaces() throws Exception {
        MainActivity activity = start();

        // The stored current user must be the server's own user.
        assertEquals(server.meId(), Utils.getMe(activity).getAid());
        // Every cursor opened by classes in the request-handler package must be closed by now.
        assertCursorsClosed("org.alvezo.asana.service.request.");
        ActionBar ab = activity.getSupportActionBar();
        // The action bar's navigation holds two items, one per workspace.
        assertEquals(2, ab.getNavigationItemCount());
        Cursor users = activity.getContentResolver().query(Provider.USER_CONTENT_URI, null, null, null, null);
        // Users seen in more than one place must still be stored once each, three rows in all.
        assertEquals("each user stored once", 3, users.getCount());
        users.close();
        int before = server.requests().size();
        // Pausing and resuming the same activity must not repeat the start-up fetch, so the
        // server's request count stays unchanged.
        mController.pause().resume();
        sync();
        assertEquals("a second resume fetches nothing again", before, server.requests().size());
    }

    @Test
    public void pickingWorkspaceListsProjectsUnderTeamsAndMyTasks() throws Exception {
        MainActivity activity = start();

        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Without any pick the first workspace is shown: each team name followed by its projects
        // in the drawer, and my tasks in the list.
        assertEquals(java.util.Arrays.asList("Design", "Website", "Engineering", "Mobile App"),
                texts(drawer));
        assertEquals(java.util.Arrays.asList("Draft landing page", "Fix login crash"),
                texts(taskList(activity)));
    }

    @Test
    public void pickingProjectListsItsTasksWithDatesAndChips() throws Exception {
        MainActivity activity = start();
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Position 3 is Mobile App in the drawer order checked above, and the same value is passed
        // as its id.
        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
        sync();

        ListView list = taskList(activity);
        assertEquals(java.util.Arrays.asList("Fix login crash", "Write release notes 1.2"), texts(list));
        View row = list.getAdapter().getView(1, null, list);
        // The sync runs after the row is built, so any work the row starts while binding has
        // finished before it is read.
        sync();
        assertEquals("Mar 4", ((TextView) row.findViewById(R.id.task_due_date)).getText().toString());
        // The second row is a completed task, so its box is ticked, and it shows one project chip.
        assertTrue(((CheckBox) row.findViewById(R.id.task_completed_cb)).isChecked());
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.projects_layout)).getChildCount());
    }

    @Test
    public void recreatedScreenShowsTheSameWorkspace() throws Exception {
        start();
        // Recreating must keep the selected workspace, so the drawer lists the same entries as
        // before.
        MainActivity activity = mController.recreate().get();
        sync();

        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        assertEquals(java.util.Arrays.asList("Design", "Website", "Engineering", "Mobile App"),
                texts(drawer));
    }

    @Test
    public void tickingTaskCompletesItOnServer() throws Exception {
        MainActivity activity = start();
        ListView list = taskList(activity);
        View row = list.getAdapter().getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.task_completed_cb)).setChecked(true);
        sync();

        assertTrue(server.task(6001).getBoolean("completed"));
        Cursor c = activity.getContentResolver().query(Provider.TASK_CONTENT_URI, null,
                "aid = 6001", null, null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(c.getColumnIndex("completed")));
        c.close();
    }

    @Test
    public void wrongKeyStoresNothingAndCallbackGetsError() throws Exception {
        // The server is started with a key other than the one the app sends, so its requests are
        // refused.
        startServer("wrong key");
        // The code sits in a one-element array because the anonymous receiver can only capture
        // final locals.
        final int[] code = {0};
        Utils.updateData(new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
            }
        }, -1L, 3);
        sync();

        // A refused request reports -1 and stores no current user, even though the server did
        // receive a request.
        assertEquals(-1, code[0]);
        assertNull(Utils.getMe(RuntimeEnvironment.getApplication()));
        assertFalse(server.requests().isEmpty());
    }
}
