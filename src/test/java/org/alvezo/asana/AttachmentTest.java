package org.alvezo.asana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.alvezo.asana.contentprovider.Provider;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs 19 to 21: a task's attachments from the stories screen, viewing and downloading them.
 */
public class AttachmentTest extends AppTestCase {
    private AttachmentActivity mActivity;

    private static boolean attaActionVisible(StoryActivity a) {
        MenuBuilder menu = new MenuBuilder(a);
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu.findItem(R.id.action_atta).isVisible();
    }

    private ListView openAttachments() throws Exception {
        StoryActivity s = StoryTest.openStories(this).get();
        assertTrue(attaActionVisible(s));
        shadowOf(s).clickMenuItem(R.id.action_atta);
        Intent next = shadowOf(s).getNextStartedActivity();
        mActivity = Robolectric.buildActivity(AttachmentActivity.class, next).setup().get();
        sync();
        return StoryTest.list(mActivity, android.R.id.content);
    }

    private static List<Integer> hostIcons(ListView list) {
        List<Integer> icons = new ArrayList<Integer>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView date = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.attaDateView);
            icons.add(shadowOf(date.getCompoundDrawables()[2]).getCreatedFromResId());
        }
        return icons;
    }

    private View button(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    private void addLocalAttachment(String name, String viewUrl, String downloadUrl) throws Exception {
        ContentValues cv = new ContentValues();
        cv.put("aid", 8100 + name.length());
        cv.put("parentid", 6001);
        cv.put("name", name);
        cv.put("host", "asana");
        cv.put("created_at", System.currentTimeMillis());
        cv.put("view_url", viewUrl);
        cv.put("download_url", downloadUrl);
        mActivity.getContentResolver().insert(Provider.ATTACHMENT_CONTENT_URI, cv);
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

        addLocalAttachment("noview.txt", null, server.rootUrl() + "/files/brief.txt");
        button(list, 3, R.id.attaViewBtn).performClick();
        assertEquals(server.rootUrl() + "/files/brief.txt", loadedUrl(browse()));
    }

    private BrowseActivity browse() {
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
        assertTrue(r.getDestination().getPath(), r.getDestination().getPath().endsWith("/Download/go_asana/brief.txt"));

        addLocalAttachment("nourl.txt", null, "");
        addLocalAttachment("../escape.txt", null, server.rootUrl() + "/files/brief.txt");
        for (int i = 3; i < 5; i++) {
            ShadowToast.reset();
            button(list, i, R.id.attaDownloadBtn).performClick();
            assertEquals(mActivity.getString(R.string.cannot_download_tips), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(1, shadow.getRequestCount());
    }
}
