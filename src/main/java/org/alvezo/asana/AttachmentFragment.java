/*
 * Lists the attachments of one task and lets the user open or download each one. onActivityCreated
 * passes the fragment arguments to a CursorLoader, which queries the attachment content provider
 * for rows whose parentid is the task id in "extra_aid", oldest first, and hands the cursor to
 * AttachmentAdapter. Row buttons route back to onClick, which reads the Attachment tagged on the
 * button and either starts BrowseActivity or queues a DownloadManager request into a subfolder of
 * the public Downloads directory.
 */
package org.alvezo.asana;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import org.alvezo.asana.contentprovider.Provider;
import org.alvezo.asana.database.tables.AttachmentTable;
import org.alvezo.asana.model.Attachment;
import org.alvezo.asana.service.Contract;

public class AttachmentFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    private static final int LOADER_ATTA_ID = 17;
    private static final String STATE_SELECTED_ID = "selectedId";
    private static final String STATE_FILTER = "filterd_extra";
    public static final String DOWNLOAD_DIR = "go_asana/";
    /**
     * Restored from saved state with -1 when absent, and written back only when it is not -1.
     */
    long mSelectedId;
    private AttachmentAdapter mAdapter;
    private MenuItem mFilterMenuItem;

    public AttachmentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new AttachmentAdapter(getActivity(), this);
        setListAdapter(mAdapter);
        if (savedInstanceState != null) {
            mSelectedId = savedInstanceState.getLong(STATE_SELECTED_ID, -1);

        }
        setHasOptionsMenu(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mSelectedId != -1) {
            outState.putLong(STATE_SELECTED_ID, mSelectedId);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reloadFromArguments(getArguments());
    }

    private void reloadFromArguments(Bundle arguments) {
        arguments.getLong("extra_aid", Contract.NO_AID);
        // restartLoader rather than initLoader, so a new query runs with the current arguments
        // even if a loader with this id already exists.
        getLoaderManager().restartLoader(LOADER_ATTA_ID, arguments, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_atta_layout, container, false);
        // Set up empty view
        inflater.inflate(R.layout.empty_waiting_for_sync, (ViewGroup) root.findViewById(android.R.id.empty), true);
        ListView lv = (ListView) root.findViewById(android.R.id.list);
        // Lets the buttons inside each row take focus and clicks, rather than the row as a whole.
        lv.setItemsCanFocus(true);
        lv.setCacheColorHint(Color.WHITE);
        lv.setSelector(android.R.color.transparent);
        return root;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        long taskId = args.getLong("extra_aid", Contract.NO_AID);
        final Uri uri = Provider.ATTACHMENT_CONTENT_URI;
        String selection = "parentid = " + taskId;
        return new CursorLoader(getActivity(), uri, AttachmentTable.ALL_COLUMNS,
                selection, null, "created_at ASC ");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The cursor is only swapped in while the fragment is attached to an activity.
        if (getActivity() != null) {
            mAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.story_menu, menu);
        mFilterMenuItem = menu.findItem(R.id.menu_story_filter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_story_filter:
                item.setChecked(!item.isChecked() ? true : false);
                getLoaderManager().restartLoader(LOADER_ATTA_ID, getArguments(), this);
                break;
            default:
                handled = false;
        }
        return handled;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attaDownloadBtn:
                Attachment atta = (Attachment) v.getTag();
                downlaodAttachment(atta);
                break;
            case R.id.attaViewBtn:
                atta = (Attachment) v.getTag();
                viewAttachment(atta);
                break;
        }
    }

    private void viewAttachment(Attachment a) {
        String url = a.getView_url();
        // BrowseActivity gets the view URL when it is non-empty, otherwise the download URL.
        if (TextUtils.isEmpty(url)) {
            url = a.getDownload_url();
        }
        Intent intent = new Intent(getActivity(), BrowseActivity.class);
        intent.putExtra("extra_url_path", url);
        intent.putExtra("extra_text", a.getName());
        startActivity(intent);
    }

    @SuppressLint("NewApi")
    private void downlaodAttachment(Attachment a) {
        String url = a.getDownload_url();
        final Activity activity = getActivity();
        // Returns quietly when detached; with no download URL it shows cannot_download_tips and
        // queues nothing.
        if (activity == null) return;
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getActivity(), R.string.cannot_download_tips, Toast.LENGTH_LONG).show();
            return;
        }
        DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription(activity.getText(R.string.download_noti_des));
        request.setTitle(a.getName());

        // Completion notification visibility is only set on API levels from HONEYCOMB up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File dir = new File(downloadsDir, DOWNLOAD_DIR);
        // A plain file occupying the folder's path is deleted so mkdirs can create the folder in
        // its place.
        if (!dir.isDirectory()) {
            dir.delete();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The attachment name becomes a path under the folder, so a name whose canonical path
        // leaves it, such as one containing ../ segments, is refused with the same toast before
        // anything is queued.
        if (!isInsideDir(dir, new File(dir, String.valueOf(a.getName())))) {
            Toast.makeText(activity, R.string.cannot_download_tips, Toast.LENGTH_LONG).show();
            return;
        }
        // The destination is given relative to the public Downloads directory, matching the folder
        // checked above.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, DOWNLOAD_DIR + a.getName());
        dm.enqueue(request);
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // Canonical paths resolve .. segments and symbolic links; the trailing separator makes
            // the folder itself, or a sibling such as go_asana2, fail the prefix test, and any
            // IOException counts as outside.
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
