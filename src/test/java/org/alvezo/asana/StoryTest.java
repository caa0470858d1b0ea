/*
 * Opens the stories of task 6001 through the steps a user takes, then checks the list, its filter
 * and the comment box. openStories starts MainActivity for the start-up sync, builds the details
 * screen, clicks its stories view, and builds the activity that click started. It is static and
 * takes the test object, so other tests can reuse it, and list and texts likewise read rows by
 * building each adapter view. toggleFilter drives the options menu by hand; each call flips
 * between all stories and the filtered view.
 */
package org.alvezo.asana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stories screen opened from a task's details, its filter, adding a comment.
 */
public class StoryTest extends AppTestCase {

    /**
     * Starts the app, opens task 6001's details as the task list does, then its stories the way
     * the details screen does.
     */
    static ActivityController<StoryActivity> openStories(AppTestCase test) throws Exception {
        test.startServer(KEY);
        // MainActivity runs first, so the start-up sync fills the provider the details screen
        // reads from.
        Robolectric.buildActivity(MainActivity.class).setup();
        test.sync();
        // The intent matches the one the task list sends, with the aid as a long extra.
        Intent details = new Intent(RuntimeEnvironment.getApplication(), TaskDetailsActivity.class)
                .putExtra("extra_aid", 6001L);
        Activity d = Robolectric.buildActivity(TaskDetailsActivity.class, details).setup().get();
        test.sync();
        d.findViewById(R.id.taskStoriesView).performClick();
        // The stories screen is built from the intent the details screen actually started, so it
        // gets the app's own extras.
        Intent next = shadowOf(d).getNextStartedActivity();
        ActivityController<StoryActivity> c = Robolectric.buildActivity(StoryActivity.class, next).setup();
        test.sync();
        return c;
    }

    static ListView list(Activity a, int frame) {
        return (ListView) a.findViewById(frame).findViewById(android.R.id.list);
    }

    static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, because the list is not laid out and has
            // no child views to read.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static void toggleFilter(StoryActivity a) {
        // A new MenuBuilder is filled, prepared and then used for the selection, in the order the
        // platform uses. Any state set while preparing is therefore in place when the filter item
        // is chosen.
        MenuBuilder menu = new MenuBuilder(a);
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_story_filter));
    }

    @Test
    public void storiesOldestFirstWithDatesIconsAndSystemFilter() throws Exception {
        StoryActivity a = openStories(this).get();
        assertEquals("Draft landing page", a.getTitle().toString());
        ListView list = list(a, R.id.content_frame);
        // Stories come oldest first: the project entry, the comment, then the due-date change.
        assertEquals(Arrays.asList("added to Website", "First draft is up, please have a look.",
                "changed the due date to March 10"), texts(list, R.id.textView));
        // Dates show as short month and day.
        assertEquals(Arrays.asList("Mar 1", "Mar 2", "Mar 4"), texts(list, R.id.dateView));
        View comment = list.getAdapter().getView(1, null, list);
        assertEquals("Leo Park", ((TextView) comment.findViewById(R.id.userNameView)).getText().toString());
        // Measuring and laying the row out at 480 px wide gives the icon view a size. The sync
        // that follows lets the icon be loaded into it.
        comment.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        comment.layout(0, 0, 480, comment.getMeasuredHeight());
        sync();
        ImageView icon = (ImageView) comment.findViewById(R.id.userIconView);
        assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());

        // Filtering leaves only the comment, and a second toggle brings back all three stories.
        toggleFilter(a);
        sync();
        assertEquals(Arrays.asList("First draft is up, please have a look."), texts(list, R.id.textView));
        toggleFilter(a);
        sync();
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void commentIsSentOnlyWithTextAndFieldCleared() throws Exception {
        StoryActivity a = openStories(this).get();
        EditText field = (EditText) a.findViewById(R.id.addCommentET);
        Button send = (Button) a.findViewById(R.id.addCommentBtn);
        int stories = server.count("stories");
        // With an empty field the send button starts disabled, and a click on it must add no story
        // on the server.
        assertFalse(send.isEnabled());
        send.performClick();
        sync();
        assertEquals(stories, server.count("stories"));

        field.setText("Looks good");
        assertTrue(send.isEnabled());
        send.performClick();
        sync();
        assertEquals(stories + 1, server.count("stories"));
        assertEquals("Looks good", server.get("stories", 900001).getString("text"));
        // After sending, the field is cleared and the new comment becomes the fourth row, dated
        // Today at its time.
        assertEquals("", field.getText().toString());
        ListView list = list(a, R.id.content_frame);
        assertEquals("Looks good", texts(list, R.id.textView).get(3));
        assertTrue(texts(list, R.id.dateView).get(3).startsWith("Today at "));
    }

    @Test
    public void filterSurvivesRotation() throws Exception {
        ActivityController<StoryActivity> c = openStories(this);
        toggleFilter(c.get());
        // recreate rebuilds the activity as a rotation would. The title and the one-row filtered
        // list must survive it.
        c.recreate();
        sync();
        assertEquals("Draft landing page", c.get().getTitle().toString());
        assertEquals(1, list(c.get(), R.id.content_frame).getAdapter().getCount());
    }
}
