/*
 * Covers three entry paths of the app. On a first start with no key, MainActivity shows a prompt
 * that Back cannot dismiss and whose OK opens settings. A key entered in settings ends up in the
 * Authorization header of a request built by UserHandler. The help menu opens a screen showing the
 * help text. These tests use the Robolectric runner directly rather than the shared server setup,
 * and idle the main looper wherever queued main-thread work must run first.
 */
package org.alvezo.asana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.alvezo.asana.api.Utils;
import org.alvezo.asana.service.request.UserHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartWithoutKeyAsksForItAndOkOpensSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work queued on the main thread, so anything start-up schedules, such as the
        // prompt, has happened before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.apk_key_setup_dialog_msg),
                shadowOf(dialog).getMessage().toString());
        // Back is pressed to prove the prompt cannot be dismissed that way.
        dialog.onBackPressed();
        assertTrue("Back does not close the prompt", dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keyEnteredInSettingsIsSentWithEveryRequest() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = settings.getListView();
        // Clicks the first preference row as a tap would, which opens its edit dialog. The row
        // view comes from the adapter because the list is not laid out in the test.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("my-key");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The stored key must be the one Utils reads back. The header a new request carries must
        // be the fixed Basic value the app builds from that key.
        assertEquals("my-key", Utils.getApiKey(settings));
        assertEquals("Basic bXkta2V5Og==",
                new UserHandler(settings, null, -1).getRequest().getHeaders().get("Authorization"));
    }

    @Test
    public void helpMenuOpensHelpScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_help);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        // The help screen's content view holds a scrolling container whose first child is the text
        // view, so the test walks down two levels.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(help.getString(R.string.help_text),
                ((TextView) scroll.getChildAt(0)).getText().toString());
    }
}
