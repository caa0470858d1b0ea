/*
 * Lists the stories of one task, oldest first, from the content provider through a loader, and
 * lets the user post a new comment. The task id arrives as the extra_aid argument, and
 * onActivityCreated starts the loader with those arguments. The filter menu item restarts the
 * loader with or without non-comment stories. Posting builds a story request, sends it through
 * Utils.updateData, and shows the activity's indeterminate progress until the ResultReceiver
 * answers.
 */
package org.alvezo.asana;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.alvezo.asana.api.Utils;
import org.alvezo.asana.api.update.Builder;
import org.alvezo.asana.contentprovider.Provider;
import org.alvezo.asana.database.tables.StoriyTable;
import org.alvezo.asana.service.Contract;
import org.alvezo.asana.service.request.ApiHandler;

public class StoryFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, TextWatcher,
        View.OnClickListener {
    private static final int LOADER_STORY_ID = 7;
    private static final String STATE_SELECTED_ID = "selectedId";
    private static final String STATE_FILTER = "filterd_extra";
    /**
     * Id of the last clicked story. -1 means none and is not written to saved state, so it also
     * reads back as -1 through the restore default.
     */
    long mSelectedId;
    private StoryAdapter mAdapter;
    private long mTaskId;
    private EditText mCommentET;
    private View mSendBtn;
    private MenuItem mFilterMenuItem;
    /**
     * When true, the query keeps only rows whose type is 'comment'. It is kept in saved state so
     * the filter survives recreation.
     */
    private boolean mHideSystemActivities;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new StoryAdapter(getActivity(), this);
        setListAdapter(mAdapter);
        if (savedInstanceState != null) {
            mSelectedId = savedInstanceState.getLong(STATE_SELECTED_ID, -1);
            mHideSystemActivities = savedInstanceState.getBoolean(STATE_FILTER);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mSelectedId != -1) {
            outState.putLong(STATE_SELECTED_ID, mSelectedId);
        }
        outState.putBoolean(STATE_FILTER, mHideSystemActivities);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reloadFromArguments(getArguments());
    }

    private void reloadFromArguments(Bundle arguments) {
        mTaskId = arguments.getLong("extra_aid", Contract.NO_AID);
        // restartLoader, unlike initLoader, drops any earlier query and builds a new one from
        // these arguments.
        getLoaderManager().restartLoader(LOADER_STORY_ID, arguments, this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_story_list_layout, container, false);
        // The waiting message goes inside the list's empty view, which ListFragment shows while
        // the adapter has no rows.
        inflater.inflate(R.layout.empty_waiting_for_sync, (ViewGroup) root.findViewById(android.R.id.empty), true);
        ListView listView = (ListView) root.findViewById(android.R.id.list);
        // Lets focusable views inside the rows take focus.
        listView.setItemsCanFocus(true);
        listView.setCacheColorHint(Color.WHITE);
        listView.setSelector(android.R.color.transparent);
        mCommentET = (EditText) root.findViewById(R.id.addCommentET);
        mCommentET.addTextChangedListener(this);
        mSendBtn = root.findViewById(R.id.addCommentBtn);
        mSendBtn.setOnClickListener(this);
        // The button starts disabled; afterTextChanged enables it once the comment box has text.
        mSendBtn.setEnabled(false);


        return root;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // getItem positions the adapter's cursor on the clicked row before aid is read.
        Cursor cursor = (Cursor) mAdapter.getItem(position);
        mSelectedId = cursor.getLong(cursor.getColumnIndex("aid"));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Falls back to Contract.NO_AID when the argument is missing.
        long aid = args.getLong("extra_aid", Contract.NO_AID);
        Uri uri = Provider.STORIY_CONTENT_URI;
        // With task 42 and the filter on, the selection becomes "targetid = 42 AND type =
        // 'comment'", sorted by created_at ascending.
        String selection = "targetid = " + aid;
        if (mHideSystemActivities) {
            selection += " AND type = 'comment'";
        }
        return new CursorLoader(getActivity(), uri, StoriyTable.ALL_COLUMNS, selection, null,
                "created_at ASC ");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Skips the swap if the fragment is no longer attached to an activity.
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
                // Toggles the check mark by hand, then restarts the loader so onCreateLoader
                // rebuilds the selection with the new filter.
                item.setChecked(!item.isChecked());
                mHideSystemActivities = item.isChecked();
                getLoaderManager().restartLoader(LOADER_STORY_ID, getArguments(), this);
                break;
            default:
                handled = false;
        }
        return handled;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Sets the check mark from mHideSystemActivities, which matters after recreation, when the
        // menu is built unchecked.
        mFilterMenuItem.setChecked(mHideSystemActivities);
    }

    @Override
    public void onClick(View v) {
        String text = mCommentET.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            ResultReceiver callback = new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    setProgressBarVisibility(false);
                    // The comment box is cleared only on STATUS_OK, so the text of a failed post
                    // stays for another try.
                    if (resultCode == ApiHandler.STATUS_OK) {
                        mCommentET.setText("");
                    }
                }
            };
            Builder.StoryAddBuilder b = Builder.getStoryAddBuilder();
            b.setText(text);
            Utils.updateData(callback, mTaskId, Contract.TYPE_STORIES_ADD_IN_TASK, b.build().toString());
            // Progress uses the indeterminate feature that the hosting activity requests before
            // setting its content view. Without a host activity, setProgressBarVisibility does
            // nothing.
            setProgressBarVisibility(true);
        }
    }

    public void setProgressBarVisibility(boolean visibile) {
        ActionBarActivity activity = (ActionBarActivity) getActivity();
        if (activity != null) {
            activity.setSupportProgressBarIndeterminateVisibility(visibile);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
            mSendBtn.setEnabled(false);
        } else {
            mSendBtn.setEnabled(true);
        }
    }
}
