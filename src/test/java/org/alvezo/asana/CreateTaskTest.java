/*
 * Drives the create-task form end to end. One test opens it from the main screen's menu, fills
 * every field through the views and dialogs a user would touch, and saves. It then checks the task
 * the server holds and the details screen that follows. The other test saves a form the server
 * refuses and checks that the form stays open. Every step that may start background work is
 * followed by sync() before anything is read, and openForm and tap wrap that pairing.
 */
package org.alvezo.asana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Create a task from the task list's menu.
 */
public class CreateTaskTest extends AppTestCase {

    /**
     * Builds and fully sets up the activity with the given intent, then syncs, so whatever the
     * form loads on start is in place before the test touches its views.
     */
    private CreateTaskActivity openForm(Intent intent) throws Exception {
        CreateTaskActivity activity = Robolectric.buildActivity(CreateTaskActivity.class, intent)
                .setup().get();
        sync();
        return activity;
    }

    /**
     * Clicks the view, syncs, then returns whichever dialog was shown last. Callers cast it to the
     * kind they expect, so a click that opens no dialog would hand back an older one.
     */
    private AlertDialog tap(CreateTaskActivity activity, int viewId) throws Exception {
        activity.findViewById(viewId).performClick();
        sync();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void createFromListMenuMakesTaskAndOpensItsDetails() throws Exception {
        startServer(KEY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        sync();
        shadowOf(main).clickMenuItem(R.id.ic_menu_create);
        CreateTaskActivity form = openForm(shadowOf(main).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.taskTitleET)).setText("Buy milk");
        AlertDialog users = tap(form, R.id.taskAssigneeView);
        Cursor c = (Cursor) users.getListView().getAdapter().getItem(0);
        int me = 0;
        // The assignee list is a cursor with no order the test relies on, so this walks the rows
        // until the aid column equals the server's own user id. If no row matches, moveToPosition
        // fails and me ends one past the last row.
        while (c.moveToPosition(me) && c.getLong(c.getColumnIndex("aid")) != server.meId()) {
            me++;
        }
        shadowOf(users).clickOnItem(me);
        ((Spinner) form.findViewById(R.id.taskMyPriorityView)).setSelection(1);
        // tap returns the latest dialog typed as AlertDialog, which DatePickerDialog extends, so
        // the cast holds when the due-date view opens a date picker.
        DatePickerDialog date = (DatePickerDialog) tap(form, R.id.taskDueDateView);
        // The month is zero-based, so (2030, 0, 15) is January 15, checked below as 2030-01-15.
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog projects = tap(form, R.id.taskAddProjectView);
        // Items are picked by their label rather than by position, so the test does not depend on
        // list order. indexOf gives -1 if the label is absent.
        shadowOf(projects).clickOnItem(Arrays.asList(shadowOf(projects).getItems()).indexOf("Website"));
        AlertDialog tags = tap(form, R.id.taskAddTagsView);
        shadowOf(tags).clickOnItem(Arrays.asList(shadowOf(tags).getItems()).indexOf("waiting"));
        form.findViewById(R.id.save_btn).performClick();
        sync();

        // The new task is expected under id 900001, the same id the other tests expect for the
        // first object they create.
        JSONObject task = server.task(900001);
        assertEquals("Buy milk", task.getString("name"));
        assertEquals(server.meId(), task.getJSONObject("assignee").getLong("id"));
        // Priority item 1 was selected in the spinner above, and it reaches the server as
        // assignee_status today.
        assertEquals("today", task.getString("assignee_status"));
        assertEquals("2030-01-15", task.getString("due_on"));
        assertEquals(4001, task.getJSONArray("projects").getJSONObject(0).getLong("id"));
        assertEquals(5002, task.getJSONArray("tags").getJSONObject(0).getLong("id"));
        // Saving must start the details screen for the new id and finish the form, and the details
        // screen built from that intent must show the saved title.
        Intent details = shadowOf(form).getNextStartedActivity();
        assertEquals(TaskDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(900001, details.getLongExtra("extra_aid", -1));
        assertTrue(form.isFinishing());
        TaskDetailsActivity shown = Robolectric.buildActivity(TaskDetailsActivity.class, details)
                .setup().get();
        sync();
        assertEquals("Buy milk",
                ((TextView) shown.findViewById(R.id.taskTitleET)).getText().toString());
    }

    @Test
    public void failedCreateShowsServerErrorAndKeepsForm() throws Exception {
        startServer(KEY);
        // The extras point the form at an aid the server refuses, so the save below fails.
        Intent intent = new Intent().putExtra("extra_aid", 2999L).putExtra("extra_text", "Gone");
        CreateTaskActivity form = openForm(intent);
        ((TextView) form.findViewById(R.id.taskTitleET)).setText("Buy milk");
        form.findViewById(R.id.save_btn).performClick();
        sync();

        // The toast carries the server's error text, which here mentions the workspace. The form
        // must stay open, start nothing and leave no task on the server.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("workspace"));
        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertNull(server.task(900001));
    }
}
