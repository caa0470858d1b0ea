/*
 * Lists the tasks of a workspace or project from the content provider, with the host activity,
 * cast to MainActivity, handling details, progress and creation. The arguments extra_type,
 * extra_aid and extra_text choose the loader, its selection and the header title. That load starts
 * in onActivityCreated, after onCreateView has found the header view. Each loaded cursor is
 * swapped into a TaskAdapter, and a saved scroll position is applied once after the first load.
 * The fragment is also the adapter's row-click listener, forwarding the task to
 * MainActivity.taskItemClick, and its checkbox listener, sending a completion update while
 * MainActivity shows progress.
 */
package org.alvezo.asana;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.view.ActionMode;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.alvezo.asana.api.Utils;
import org.alvezo.asana.api.update.Builder;
import org.alvezo.asana.contentprovider.Provider;
import org.alvezo.asana.database.tables.TaskTable;
import org.alvezo.asana.model.Task;
import org.alvezo.asana.service.Contract;
import org.alvezo.asana.util.LogUtils;

public class TaskFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private static final String STATE_ACTION_MODE = "actionMode";
    private static final String tag = LogUtils.makeLogTag(TaskFragment.class);
    /**
     * Loader ids. Each selects a different selection clause in onCreateLoader.
     */
    private static final int LOADER_TASK_IN_WORKSPACE = 4;
    private static final int LOADER_TASK_IN_PROJECT = 5;
    private static final String STATE_SELECTED_ID = "selectedId";
    private static final String STATE_POSITION = "position";
    private static final String STATE_TOP = "top";
    /**
     * The aid of the last list-item click. It is saved only when it is not -1.
     */
    long mSelectedTaskId;
    private TaskAdapter mAdapter;
    private TextView mProjectTitleView;
    /**
     * A value of -1 means no scroll position is waiting to be restored.
     */
    private int mListViewStatePosition;
    private int mListViewStateTop;
    private Bundle mViewDestroyedInstanceState;
    /**
     * The row that onClick last marked selected, so its highlight can be cleared when another row
     * is clicked.
     */
    private View mLastSelectedView;
    private View mLongClickedView;
    private SparseArray<String> mSelectedItemData;
    private ActionMode mActionMode;
    private final boolean mActionModeStarted = false;
    private boolean mScrollToNow;
    private final Handler mHandler = new Handler();
    private final Runnable mRefreshTasksRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            // Check again on the next quarter hour, with some padding.
            final long QUARTER_HOUR_MS = 15 * 60 * 1000;
            long nextQuarterHour = (SystemClock.uptimeMillis() / QUARTER_HOUR_MS + 1)
                    * QUARTER_HOUR_MS + 5000;
            mHandler.postAtTime(mRefreshTasksRunnable, nextQuarterHour);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created before the view exists, and this fragment serves as both its
        // click listener and its checked-change listener.
        mAdapter = new TaskAdapter(getActivity(), this);
        setListAdapter(mAdapter);
        if (savedInstanceState == null) {
            mScrollToNow = true;
        }
        if (savedInstanceState != null) {
            // If the key was not saved, the selection falls back to -1.
            mSelectedTaskId = savedInstanceState.getLong(STATE_SELECTED_ID,
                    -1);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (isAdded()) {
            if (mSelectedTaskId != -1) {
                outState.putLong(STATE_SELECTED_ID, mSelectedTaskId);
            }
            int position = 0;
            int top = 0;
            // Remember where the list is scrolled to so we can restore it
            // later.
            View v = getListView().getChildAt(0);
            // Position is the adapter index of the first visible row, and top is that row's pixel
            // offset, negative when it is partly scrolled off. For example, row 12 at top -30 is
            // restored as setSelectionFromTop(12, -30).
            top = (v == null) ? 0 : v.getTop();
            position = getListView().getFirstVisiblePosition();
            outState.putInt(STATE_POSITION, position);
            outState.putInt(STATE_TOP, top);
        }
        super.onSaveInstanceState(outState);
    }

    private void persistActionModeState(Bundle outState) {
    }

    private void loadActionModeState(Bundle savedInstanceState) {
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title and the loader are driven by the arguments each time the activity is created.
        reloadFromArguments(getArguments());
    }

    private void reloadFromArguments(Bundle bundle) {
        bundle.getLong("extra_aid", Contract.NO_AID);
        // Any type other than the project type, including a missing extra (read as 0), falls back
        // to the workspace loader.
        int type = bundle.getInt("extra_type");
        int loaderid;
        switch (type) {
            case Contract.TYPE_TASKS_GET_IN_PROJECT:
                loaderid = LOADER_TASK_IN_PROJECT;
                break;
            case Contract.TYPE_TASKS_GET_IN_WORKSPACE:
                loaderid = LOADER_TASK_IN_WORKSPACE;
                break;
            default:
                loaderid = LOADER_TASK_IN_WORKSPACE;
        }
        setProjectTitle(bundle.getString("extra_text"));
        // restartLoader drops any earlier loader with this id and queries again. This bundle
        // becomes the args that onCreateLoader receives.
        getLoaderManager().restartLoader(loaderid, bundle, this);

    }

    private void setProjectTitle(String title) {
        // mProjectTitleView is assigned in onCreateView, so this must run after it, as it does
        // from onActivityCreated.
        mProjectTitleView.setText(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The value read here stays pending until the first onLoadFinished applies it.
            mListViewStatePosition = savedInstanceState.getInt(STATE_POSITION,
                    -1);
            mListViewStateTop = savedInstanceState.getInt(STATE_TOP, 0);
        } else {
            mListViewStatePosition = -1;
            mListViewStateTop = 0;
        }

        ViewGroup root = (ViewGroup) inflater.inflate(
                R.layout.fragment_task_list_layout, container,false);
        // The waiting-for-sync layout goes inside the empty container, which the ListFragment
        // shows while the adapter has no rows.
        inflater.inflate(R.layout.empty_waiting_for_sync,
                (ViewGroup) root.findViewById(android.R.id.empty), true);
        ListView listView = (ListView) root.findViewById(android.R.id.list);
        listView.setCacheColorHint(Color.TRANSPARENT);
        mProjectTitleView = (TextView) root
                .findViewById(R.id.task_list_header_tv);
        return root;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // CursorAdapter.getItem returns the cursor moved to this position. Only the aid is kept
        // here; the adapter's highlight is updated in onClick.
        Cursor cursor = (Cursor) mAdapter.getItem(position);
        long aid = cursor.getLong(cursor.getColumnIndex("aid"));
        mSelectedTaskId = aid;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Both loaders filter on this id. For example, aid 7 yields "workspaceid = 7" in the
        // workspace case.
        long aid = args.getLong("extra_aid", Contract.NO_AID);
        String select = null;
        switch (id) {
            case LOADER_TASK_IN_WORKSPACE: {
                select = "workspaceid = " + aid;
                break;
            }
            case LOADER_TASK_IN_PROJECT: {
                StringBuilder builder = new StringBuilder();
                // With aid 42: aid IN ( SELECT DISTINCT taskid as aid FROM projecttask WHERE
                // projectid = 42 ).
                builder.append("aid").append(" IN ( SELECT DISTINCT ")
                        .append("taskid").append(" as ")
                        .append("aid").append(" FROM ")
                        .append("projecttask").append(" WHERE ")
                        .append("projectid").append(" = ")
                        .append(aid).append(" )");
                select = builder.toString();
            }
        }
        // Both loaders query the same URI with all task columns and no sort order, so rows come
        // back in the provider's default order.
        Uri uri = Provider.TASK_CONTENT_URI;
        return new CursorLoader(getActivity(), uri,
                TaskTable.ALL_COLUMNS, select, null,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results that arrive after the fragment has detached are ignored.
        if (getActivity() == null) {
            return;
        }
        int loaderId = loader.getId();
        switch (loaderId) {
            case LOADER_TASK_IN_WORKSPACE: {
                // The adapter takes the new cursor. The loader still owns the old one and closes
                // it.
                mAdapter.swapCursor(data);
                mAdapter.notifyDataSetChanged();
                break;
            }
            case LOADER_TASK_IN_PROJECT: {
                mAdapter.swapCursor(data);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
        // The restore happens only once. Resetting to -1 stops later reloads, such as those after
        // data changes, from jumping the list back.
        if (mListViewStatePosition != -1 && isAdded()) {
            getListView().setSelectionFromTop(mListViewStatePosition,
                    mListViewStateTop);
            mListViewStatePosition = -1;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // The tag comes from TaskAdapter.ViewHolder.setTag. An untagged button yields null and
        // sends no update.
        Task task = (Task) buttonView.getTag();
        if (task != null) {
            long id = task.getAid();
            Builder.TaskBuilder builder = Builder.getTaskBuilder();
            // The update body is built with only the completed flag set, taken from the new
            // checkbox state.
            String data = builder.setCompleted(isChecked).build().toString();
            // The activity is fetched again when the result arrives, since the fragment may have
            // detached while the request ran.
            ResultReceiver receiver = new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    MainActivity ac = (MainActivity) getActivity();
                    if (ac != null) {
                        ac.hideProgress();
                    }
                }
            };
            // Progress is shown before the request is sent.
            MainActivity ac = (MainActivity) getActivity();
            if (ac != null) {
                ac.showProgress();
            }
            Utils.updateData(receiver, id, Contract.TYPE_TASKS_UPDATE, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the same row twice keeps it selected. Clicking another row clears the old one,
        // so this path keeps one row highlighted.
        if (mLastSelectedView != null && mLastSelectedView != v) {
            mLastSelectedView.setSelected(false);
        }
        mLastSelectedView = v;
        v.setSelected(true);
        Object obj = v.getTag();
        Task task = null;
        if (obj instanceof Task) {
            task = (Task) obj;
        }
        MainActivity ac = (MainActivity) getActivity();
        // Both the Task and the activity are required. The adapter is told the selection so the
        // highlight survives recycling and rebinding.
        if (task != null && ac != null) {
            mAdapter.setSelectedTask(task.getAid());
            ac.taskItemClick(task);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tasks, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // Only the create item is handled. Any other item returns false, so the activity or
            // other fragments can handle it.
            case R.id.ic_menu_create:
                createTask();
                handled = true;
                break;
        }
        return handled;
    }

    private void createTask() {
        MainActivity ac = (MainActivity) getActivity();
        if (ac != null) {
            ac.createTask();
        }
    }
}
