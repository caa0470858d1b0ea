/*
 * Drives the attachment screens end to end: it opens a task's stories, follows the attachment
 * action to AttachmentActivity, and checks the rows the list shows after sync. Further attachments
 * are put on the test server and fetched through Utils.updateData, so they appear as rows 3 and 4
 * after the three listed at first. Clicks on a row's view and download buttons are checked through
 * the next started activity, the WebView's last URL, the DownloadManager shadow and toasts.
 */
package org.alvezo.asana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.alvezo.asana.api.Utils;
import org.alvezo.asana.service.Contract;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A task's attachments from the stories screen, viewing and downloading them.
 */
public class AttachmentTest extends AppTestCase {
    private AttachmentActivity mActivity;

    private static boolean attaActionVisible(StoryActivity a) {
        // A fresh MenuBuilder filled by onCreatePanelMenu shows whether this screen size makes the
        // attachment action visible.
        MenuBuilder menu = new MenuBuilder(a);
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu.findItem(R.id.action_atta).isVisible();
    }

    private ListView openAttachments() throws Exception {
        StoryActivity s = StoryTest.openStories(this).get();
        // On a normal-size screen the action must be visible before it can be clicked.
        assertTrue(attaActionVisible(s));
        shadowOf(s).clickMenuItem(R.id.action_atta);
        Intent next = shadowOf(s).getNextStartedActivity();
        mActivity = Robolectric.buildActivity(AttachmentActivity.class, next).setup().get();
        // sync lets requests the new screen started finish before the list is read.
        sync();
        return StoryTest.list(mActivity, android.R.id.content);
    }

    private static List<Integer> hostIcons(ListView list) {
        List<Integer> icons = new ArrayList<Integer>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView date = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.attaDateView);
            // Index 2 of the compound drawables is the right-hand one; its resource id tells which
            // host icon the row got.
            icons.add(shadowOf(date.getCompoundDrawables()[2]).getCreatedFromResId());
        }
        return icons;
    }

    private View button(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /**
     * Adds an attachment of task 6001 to the stand-in and fetches it as the app does: by its id
     * (request type 47), or in the task's list (48) as the details screen does.
     */
    private void serveAttachment(int type, long id, String name, Object viewUrl, Object downloadUrl)
            throws Exception {
        // parent 6001 ties the attachment to the same task that list fetches use below.
        server.put("attachments", new JSONObject().put("id", id).put("parent", 6001).put("name", name)
                .put("host", "asana").put("created_at", "2014-03-04T10:00:00.000Z")
                .put("view_url", viewUrl).put("download_url", downloadUrl));
        // A by-id fetch passes the attachment's own id; a list fetch passes the task id 6001.
        Utils.updateData(null, type == Contract.TYPE_ATTACHMENTS_WITH_ID ? id : 6001L, type);
        sync();
    }

    @Test
    public void attachmentsListedWithNameDateAndHostIcon() throws Exception {
        ListView list = openAttachments();
        assertEquals(Arrays.asList("mockup.png", "brief.txt", "plan.txt"), StoryTest.texts(list, R.id.attaNameView));
        assertEquals(Arrays.asList("Mar 2", "Mar 2", "Mar 3"), StoryTest.texts(list, R.id.attaDateView));
        assertEquals(Arrays.asList(R.drawable.tag_asana, R.drawable.tag_dropbox, R.drawable.tag_google_drive),
                hostIcons(list));
    }

    @Test
    @Config(qualifiers = "large")
    public void attachmentsBesideStoriesInTwoPanes() throws Exception {
        StoryActivity a = StoryTest.openStories(this).get();
        assertFalse(attaActionVisible(a));
        assertEquals(3, StoryTest.list(a, R.id.content_frame).getAdapter().getCount());
        ListView list = StoryTest.list(a, R.id.detail_frame);
        assertEquals(Arrays.asList("mockup.png", "brief.txt", "plan.txt"), StoryTest.texts(list, R.id.attaNameView));
    }

    @Test
    public void viewOpensViewUrlOrElseDownloadUrl() throws Exception {
        ListView list = openAttachments();
        button(list, 0, R.id.attaViewBtn).performClick();
        BrowseActivity b = browse();
        assertEquals("mockup.png", b.getTitle().toString());
        assertEquals(server.rootUrl() + "/files/mockup.png", loadedUrl(b));

        // With view_url null, the view button of the new row 3 must fall back to download_url, and
        // the relative path is joined to the server root.
        serveAttachment(Contract.TYPE_ATTACHMENTS_IN_TASK, 8004, "noview.txt", JSONObject.NULL, "/files/brief.txt");
        button(list, 3, R.id.attaViewBtn).performClick();
        assertEquals(server.rootUrl() + "/files/brief.txt", loadedUrl(browse()));
    }

    private BrowseActivity browse() {
        // BrowseActivity is built from the intent AttachmentActivity started, so its title and URL
        // come from that intent's extras.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        return Robolectric.buildActivity(BrowseActivity.class, intent).setup().get();
    }

    private static String loadedUrl(BrowseActivity b) {
        WebView web = (WebView) ((ViewGroup) b.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void downloadGoesToDownloadsFolderUnlessRefused() throws Exception {
        ListView list = openAttachments();
        DownloadManager dm = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(dm);
        button(list, 1, R.id.attaDownloadBtn).performClick();
        assertEquals(1, shadow.getRequestCount());
        ShadowDownloadManager.ShadowRequest r = shadowOf(shadow.getRequest(0));
        assertEquals(server.rootUrl() + "/files/brief.txt", r.getUri().toString());
        // The destination is the public Download folder, in a go_asana subfolder, under the
        // attachment's name.
        assertTrue(r.getDestination().getPath(), r.getDestination().getPath().endsWith("/Download/go_asana/brief.txt"));

        // Two rows that must not download: 8004 has neither URL, and 8005 has a name with ../ that
        // would leave the go_asana folder.
        serveAttachment(Contract.TYPE_ATTACHMENTS_WITH_ID, 8004, "nourl.txt", JSONObject.NULL, JSONObject.NULL);
        serveAttachment(Contract.TYPE_ATTACHMENTS_WITH_ID, 8005, "../escape.txt", JSONObject.NULL, "/files/brief.txt");
        // The by-id fetches above must have closed every cursor the request classes opened.
        assertCursorsClosed("org.alvezo.asana.service.request.");
        for (int i = 3; i < 5; i++) {
            // Reset so each check sees only the toast from its own click.
            ShadowToast.reset();
            button(list, i, R.id.attaDownloadBtn).performClick();
            assertEquals(mActivity.getString(R.string.cannot_download_tips), ShadowToast.getTextOfLatestToast());
        }
        // Still one: neither refused click queued a download.
        assertEquals(1, shadow.getRequestCount());
    }
}
