/*
 * Exercises the task details screen as reached from the task list. startMain starts MainActivity,
 * optionally switches workspace, and clicks the first task row. open then builds
 * TaskDetailsActivity from the intent the list started and keeps its controller, so a test can
 * stop and destroy it. Helpers read texts, chip layouts, id lists from the server's JSON, whether
 * a request line was sent, and local task counts. click, press and pick each act and then sync,
 * and tests mostly change one thing and check both the server's task and the screen.
 */
package org.alvezo.asana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.alvezo.asana.api.Utils;
import org.alvezo.asana.contentprovider.Provider;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;
import java.util.TreeSet;

/**
 * The task details screen, opened from the task list, against the stand-in.
 */
public class TaskDetailsTest extends AppTestCase {

    /**
     * Set by startMain and open and used by the helpers, so each test calls one of those first.
     */
    private MainActivity mMain;
    private ActivityController<TaskDetailsActivity> mDetailsController;
    private TaskDetailsActivity mDetails;

    /** The main screen in the given workspace, synced. */
    private void startMain(int workspace) throws Exception {
        startServer(KEY);
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        sync();
        // Workspace 0 is the one shown after start, so it needs no switch. Any other index is
        // selected in the action bar and synced.
        if (workspace != 0) {
            mMain.getSupportActionBar().setSelectedNavigationItem(workspace);
            sync();
        }
        ListView list = (ListView) mMain.findViewById(R.id.content_frame).findViewById(android.R.id.list);
        // Clicking the first row either starts the details activity or, on a large screen, fills
        // the detail pane beside the list.
        list.getAdapter().getView(0, null, list).performClick();
    }

    /** Taps my first task in the workspace and opens the details screen the list asks for. */
    private void open(int workspace) throws Exception {
        startMain(workspace);
        // The details screen is built from the intent the list actually started, so it gets the
        // extras the app chose.
        mDetailsController = Robolectric.buildActivity(TaskDetailsActivity.class,
                shadowOf(mMain).getNextStartedActivity()).setup();
        mDetails = mDetailsController.get();
        sync();
    }

    private String text(int id) {
        return ((TextView) mDetails.findViewById(id)).getText().toString();
    }

    private static String chips(View layout) {
        ViewGroup g = (ViewGroup) layout;
        StringBuilder b = new StringBuilder();
        // Each chip's text is followed by a semicolon, so a single Website chip reads Website;.
        for (int i = 0; i < g.getChildCount(); i++) b.append(((TextView) g.getChildAt(i)).getText()).append(';');
        return b.toString();
    }

    private static String ids(JSONObject task, String field) throws Exception {
        JSONArray a = task.getJSONArray(field);
        StringBuilder b = new StringBuilder();
        // Ids are joined the same way, so two projects read as 4001;4002;.
        for (int i = 0; i < a.length(); i++) b.append(a.getJSONObject(i).getLong("id")).append(';');
        return b.toString();
    }

    private boolean requested(String prefix) {
        // Each logged request begins with method and path, as in GET /api/1.0/tasks/6001/stories,
        // so a prefix match finds it whatever follows.
        for (String r : server.requests()) if (r.startsWith(prefix)) return true;
        return false;
    }

    private int localTasks(long aid) {
        // The aid is written straight into the where clause, and a count of 0 means no local row.
        Cursor c = mDetails.getContentResolver().query(Provider.TASK_CONTENT_URI, null, "aid = " + aid, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private AlertDialog click(int view) throws Exception {
        mDetails.findViewById(view).performClick();
        sync();
        // Returns the latest dialog, which would be an older one if the click showed none.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(DialogInterface d, int button) throws Exception {
        ((AlertDialog) d).getButton(button).performClick();
        sync();
    }

    private void pick(AlertDialog d, int item) throws Exception {
        // clickOnItem selects a list entry the way a tap would, and the sync lets the resulting
        // request finish.
        shadowOf(d).clickOnItem(item);
        sync();
    }

    @Test
    public void openingTaskShowsItsDetailsAndBannerAd() throws Exception {
        open(0);

        assertEquals("Draft landing page", text(R.id.taskTitleET));
        assertEquals("Hero, pricing and sign-up sections.", text(R.id.taskNotesET));
        assertFalse(((CheckBox) mDetails.findViewById(R.id.task_title_cb)).isChecked());
        assertEquals("Mia Stone", text(R.id.taskAssigneeView));
        assertNotNull(((ImageView) mDetails.findViewById(R.id.taskAssigneeIcon)).getDrawable());
        assertEquals("Today", ((Spinner) mDetails.findViewById(R.id.taskMyPriorityView)).getSelectedItem());
        assertEquals("2014-03-10", text(R.id.taskDueDateView));
        // The due date 2014-03-10 is in the past and is drawn red. The future date set in the
        // due-date test is drawn in Utils.GREEN instead.
        assertEquals(Color.RED, ((TextView) mDetails.findViewById(R.id.taskDueDateView)).getCurrentTextColor());
        assertEquals("Website;", chips(mDetails.findViewById(R.id.projects_layout)));
        assertEquals("urgent;", chips(mDetails.findViewById(R.id.tags_layout)));
        ViewGroup subtasks = (ViewGroup) mDetails.findViewById(R.id.subtask_layout);
        assertEquals(1, subtasks.getChildCount());
        assertEquals("Review copy for landing page",
                ((TextView) subtasks.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        // The counts come from formatted string resources, three stories and three attachments.
        assertEquals(mDetails.getString(R.string.task_stories, 3), text(R.id.taskStoriesView));
        assertEquals(mDetails.getString(R.string.task_attachments, 3), text(R.id.taskAttachmentsView));
        // Opening the screen must fetch the task's subtasks, stories and attachments.
        assertTrue(requested("GET /api/1.0/tasks/6001/subtasks"));
        assertTrue(requested("GET /api/1.0/tasks/6001/stories"));
        assertTrue(requested("GET /api/1.0/tasks/6001/attachments"));
        // The banner ad shows on the details screen.
        TextView ad = (TextView) mDetails.findViewById(R.id.adView);
        assertTrue(ad.isShown());
        assertEquals("Ad", ad.getText().toString());
    }

    @Test
    @Config(qualifiers = "large")
    public void twoPaneShowsDetailsBesideListAndDeleteClosesThePane() throws Exception {
        startMain(0);
        sync();
        assertNull(shadowOf(mMain).getNextStartedActivity());
        ViewGroup pane = (ViewGroup) mMain.findViewById(R.id.detail_frame);
        assertEquals("Draft landing page", ((TextView) pane.findViewById(R.id.taskTitleET)).getText().toString());
        assertEquals("Website;", chips(pane.findViewById(R.id.projects_layout)));

        shadowOf(mMain).clickMenuItem(R.id.ic_menu_delete);
        sync();
        assertNull(server.task(6001));
        // Deleting from the main menu removes the task on the server and empties the pane.
        assertEquals(0, pane.getChildCount());
    }

    @Test
    public void savingEditedTitleStoresItAndCancelClosesWithoutSending() throws Exception {
        open(0);
        ((EditText) mDetails.findViewById(R.id.taskTitleET)).setText("Draft landing page v2");
        // Editing the title reveals the save and cancel bar. Saving sends the new name and hides
        // the bar again.
        assertTrue(mDetails.findViewById(R.id.btn_layout).isShown());
        mDetails.findViewById(R.id.save_btn).performClick();
        sync();

        assertEquals("Draft landing page v2", server.task(6001).getString("name"));
        assertEquals("Draft landing page v2", text(R.id.taskTitleET));
        assertFalse(mDetails.findViewById(R.id.btn_layout).isShown());

        // The count is taken just before the second edit, since cancel must close the screen
        // without sending anything.
        int before = server.requests().size();
        ((EditText) mDetails.findViewById(R.id.taskNotesET)).setText("other notes");
        mDetails.findViewById(R.id.cancel_btn).performClick();
        sync();
        assertTrue(mDetails.isFinishing());
        assertEquals(before, server.requests().size());
    }

    @Test
    public void menuSaveWithNothingChangedSendsNothing() throws Exception {
        open(0);
        int before = server.requests().size();
        // Saving from the menu with nothing changed must leave the request count as it was.
        shadowOf(mDetails).clickMenuItem(R.id.ic_menu_save);
        sync();
        assertEquals(before, server.requests().size());
    }

    @Test
    public void settingAndClearingDueDate() throws Exception {
        open(0);
        DatePickerDialog picker = (DatePickerDialog) click(R.id.taskDueDateView);
        picker.updateDate(2030, 0, 15);
        // Confirming the picker sends 2030-01-15, a future date shown in Utils.GREEN.
        press(picker, DialogInterface.BUTTON_POSITIVE);

        assertEquals("2030-01-15", server.task(6001).getString("due_on"));
        assertEquals("2030-01-15", text(R.id.taskDueDateView));
        assertEquals(Utils.GREEN, ((TextView) mDetails.findViewById(R.id.taskDueDateView)).getCurrentTextColor());

        // The negative button on a freshly opened picker clears the date. The server then holds
        // null, and the view shows the add-due-date text.
        press(click(R.id.taskDueDateView), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(server.task(6001).isNull("due_on"));
        assertEquals(mDetails.getString(R.string.add_due_date), text(R.id.taskDueDateView));
    }

    @Test
    public void assigningToAnotherUserOfTheWorkspace() throws Exception {
        open(0);
        AlertDialog users = click(R.id.taskAssigneeView);
        ListAdapter adapter = users.getListView().getAdapter();
        Set<String> names = new TreeSet<String>();
        int leo = -1;
        // Adapter items are cursors. Names go into a sorted set so the check ignores order, and
        // Leo Park's position is kept for the pick.
        for (int i = 0; i < adapter.getCount(); i++) {
            Cursor c = (Cursor) adapter.getItem(i);
            names.add(c.getString(c.getColumnIndex("name")));
            if (c.getString(c.getColumnIndex("name")).equals("Leo Park")) leo = i;
        }
        assertEquals("[Ada Quinn, Leo Park, Mia Stone]", names.toString());
        pick(users, leo);

        assertEquals(1002, server.task(6001).getJSONObject("assignee").getLong("id"));
        assertEquals("Leo Park", text(R.id.taskAssigneeView));
    }

    @Test
    public void changingMyPriority() throws Exception {
        open(0);
        ((Spinner) mDetails.findViewById(R.id.taskMyPriorityView)).setSelection(3);
        sync();

        assertEquals("later", server.task(6001).getString("assignee_status"));
        assertEquals("Later", ((Spinner) mDetails.findViewById(R.id.taskMyPriorityView)).getSelectedItem());
    }

    @Test
    public void openingMyInboxTaskSendsNoPriorityChange() throws Exception {
        // Index 1 switches to a workspace whose first task has no priority. Showing it must not
        // send a PUT for that task.
        open(1);

        assertEquals("Buy groceries", text(R.id.taskTitleET));
        assertEquals("No priority", ((Spinner) mDetails.findViewById(R.id.taskMyPriorityView)).getSelectedItem());
        assertFalse(requested("PUT /api/1.0/tasks/6005"));
    }

    @Test
    public void addingAndRemovingProjectAndTag() throws Exception {
        open(0);
        AlertDialog choice = click(R.id.taskAddProjectView);
        // Each chooser offers only the one project or tag the task lacks, so item 0 is the one
        // added.
        assertEquals(1, choice.getListView().getAdapter().getCount());
        pick(choice, 0);
        assertEquals("4001;4002;", ids(server.task(6001), "projects"));
        // The newly added chip comes first, ahead of the existing one, for projects and tags
        // alike.
        assertEquals("Mobile App;Website;", chips(mDetails.findViewById(R.id.projects_layout)));

        choice = click(R.id.taskAddTagsView);
        assertEquals(1, choice.getListView().getAdapter().getCount());
        pick(choice, 0);
        assertEquals("5001;5002;", ids(server.task(6001), "tags"));
        assertEquals("waiting;urgent;", chips(mDetails.findViewById(R.id.tags_layout)));
        // The single-choice dialogs must have closed their cursors once an item was picked.
        assertCursorsClosed("org.alvezo.asana.SingleChoiceDialog");

        ViewGroup projects = (ViewGroup) mDetails.findViewById(R.id.projects_layout);
        // Tapping a chip asks for confirmation, and the positive button removes that project from
        // the task. Child 1 is Website, leaving only 4002.
        projects.getChildAt(1).performClick();
        sync();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("4002;", ids(server.task(6001), "projects"));
        assertEquals("Mobile App;", chips(projects));

        ViewGroup tags = (ViewGroup) mDetails.findViewById(R.id.tags_layout);
        // Child 0 is the newly added waiting tag (5002), so removing it leaves 5001 and the urgent
        // chip.
        tags.getChildAt(0).performClick();
        sync();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("5001;", ids(server.task(6001), "tags"));
        assertEquals("urgent;", chips(tags));
    }

    @Test
    public void completingSubtask() throws Exception {
        open(0);
        ViewGroup subtasks = (ViewGroup) mDetails.findViewById(R.id.subtask_layout);
        ((CheckBox) subtasks.getChildAt(0).findViewById(R.id.task_completed_cb)).setChecked(true);
        sync();

        assertTrue(server.task(6002).getBoolean("completed"));
        assertFalse(server.task(6001).getBoolean("completed"));
        assertTrue(((CheckBox) subtasks.getChildAt(0).findViewById(R.id.task_completed_cb)).isChecked());

        // the reply reaches a screen the user has left
        ((CheckBox) subtasks.getChildAt(0).findViewById(R.id.task_completed_cb)).setChecked(false);
        // The activity is destroyed right after the untick is sent. The server must still end with
        // 6002 not completed.
        mDetailsController.pause().stop().destroy();
        sync();
        assertFalse(server.task(6002).getBoolean("completed"));
    }

    @Test
    public void deletingTaskRemovesItAndClosesScreen() throws Exception {
        open(0);
        // Delete removes the task on the server and locally, then finishes the screen.
        shadowOf(mDetails).clickMenuItem(R.id.ic_menu_delete);
        sync();

        assertNull(server.task(6001));
        assertEquals(0, localTasks(6001));
        assertTrue(mDetails.isFinishing());
    }

    @Test
    public void copyingTaskCreatesOneLikeIt() throws Exception {
        open(0);
        // Copying creates a new task, expected under 900001, with the same name, notes, assignee,
        // due date, workspace and project, and stores it locally too.
        shadowOf(mDetails).clickMenuItem(R.id.ic_menu_copy);
        sync();

        JSONObject copy = server.task(900001);
        assertEquals("Draft landing page", copy.getString("name"));
        assertEquals("Hero, pricing and sign-up sections.", copy.getString("notes"));
        assertEquals(1001, copy.getJSONObject("assignee").getLong("id"));
        assertEquals("2014-03-10", copy.getString("due_on"));
        assertEquals(2001, copy.getJSONObject("workspace").getLong("id"));
        assertEquals("4001;", ids(copy, "projects"));
        assertEquals(1, localTasks(900001));
    }
}
