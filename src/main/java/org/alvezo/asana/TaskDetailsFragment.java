/*
 * Shows one task and lets the user edit it. Four cursor loaders read the task row, its subtasks,
 * its story count and its attachment count from the content provider, and onLoadFinished routes
 * each result to its view setter. Each edit becomes a parameter string built with Builder and is
 * sent through Utils.updateData. Reply receivers lower the shared mUpdateCount, which hides the
 * progress indicator when no request is pending, and the default receiver restarts the task loader
 * so the views refresh from the provider. Child dialogs report back through the listener
 * interfaces or getParentFragment, and unsaved title and notes text survives recreation through
 * the saved state.
 */
package org.alvezo.asana;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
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
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.alvezo.asana.api.Utils;
import org.alvezo.asana.api.update.Builder;
import org.alvezo.asana.contentprovider.Provider;
import org.alvezo.asana.database.tables.TaskTable;
import org.alvezo.asana.database.tables.UserTable;
import org.alvezo.asana.model.Task;
import org.alvezo.asana.service.Contract;
import org.alvezo.asana.service.request.ApiHandler;

/**
 * The fragment itself is the listener for its loaders, view clicks, the title checkbox, the
 * priority spinner, the tag, project and assignee dialogs, and the date picker, so all of these
 * callbacks share the fields below.
 */
public class TaskDetailsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, IAddTagOrPro, IAssigneeSet,
        DatePickerDialog.OnDateSetListener {
    /**
     * Each loader id selects a query in onCreateLoader and a handler in onLoadFinished, so the ids
     * must stay distinct from one another.
     */
    private static final int LOADER_USERS = 16;

    /**
     * Created on the first users cursor in setUserData and null until then.
     */
    private UserAdapter mUserAdapter;

    private static final int LOADER_ATTACHMENTS = 9;

    private static final int LOADER_STORIES = 8;

    private static final int LOADER_SUBTASK = 7;

    private static final int LOADER_TASK = 6;

    private View mAddTagView;

    private ViewGroup mTagsLayout;

    private View mAddProjectView;

    private ViewGroup mProjectsLayout;

    /**
     * The task's server id, placed into every loader selection and sent with every update request;
     * NO_AID when neither the arguments nor the saved state hold one.
     */
    private long mTaskId = Contract.NO_AID;

    /**
     * Last known update time of the task; onResume passes it to Utils.needUpdate to decide whether
     * the task itself must be fetched again.
     */
    private long mTime;

    private LayoutInflater mInflater;

    private LinearLayout mSubtaskLayout;

    private CheckBox mTaskTitleCB;

    /**
     * Row holding the save and cancel buttons; a text edit shows it and each new task binding in
     * setTaskData hides it again.
     */
    private View mBtnLayout;

    private EditText mTaskTitleET;

    private EditText mTaskNotesET;

    private TextView mTaskAssigneeView;

    private Spinner mTaskPriorityView;

    private TextView mTaskDueDateView;

    private TextView mTaskStoriesView;

    private TextView mTaskAttachmentsView;

    private NetworkImageView mTaskAssigneeIcon;

    /**
     * Latest task row from LOADER_TASK, or null before the first load; the add, assignee and copy
     * actions do nothing but show an error toast or return while it is null.
     */
    private Task mTask;

    /**
     * Text the user typed into the title and notes fields, kept across recreation so setTaskData
     * can put it back over the loaded values.
     */
    private String mPreTitle;

    private String mPreNotes;

    private ViewGroup mRootView;

    /**
     * One listener serves every subtask checkbox; the checkbox's tag carries the subtask id, which
     * tells it which task to update.
     */
    private final CompoundButton.OnCheckedChangeListener mCompletedTaskListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Builder.TaskBuilder builder = Builder.getTaskBuilder();
            String params = builder.setCompleted(isChecked).build().toString();
            // The tag is the Long set in getSubtaskView, so only checkboxes built there may use
            // this listener.
            long id = (Long) buttonView.getTag();
            // With a null handler the reply is not posted through a Handler and may arrive on a
            // thread other than the main one.
            ResultReceiver callback = new ResultReceiver(null) {

                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    // mUpdateCount counts requests still in flight. With two requests pending, the
                    // first reply brings it to 1 and the bar stays; the second brings it to 0 and
                    // hides the bar.
                    if (mUpdateCount.decrementAndGet() <= 0) {
                        setProgressBarVisibility(false);
                    }
                    // A reply that arrives after the screen was left has no loaders to restart.
                    if (isAdded())
                        getLoaderManager().restartLoader(LOADER_TASK, getArguments(), TaskDetailsFragment.this);
                }
            };
            // The count goes up before the request is sent, so each reply's decrement has a
            // matching increment.
            mUpdateCount.addAndGet(1);
            Utils.updateData(callback, id, Contract.TYPE_TASKS_UPDATE, params);
            setProgressBarVisibility(true);
        }
    };

    /**
     * Shared remove handler for the project and tag chips; the clicked view's tag decides which
     * confirmation dialog opens, and a view with any other tag is ignored.
     */
    private final View.OnClickListener mTagsAndProjectsDeleteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object o = v.getTag();
            if (o instanceof LoadTaskContextTask.Tag) {
                showDeleteTagDialog((LoadTaskContextTask.Tag) o);
            } else if (o instanceof LoadTaskContextTask.Project) {
                showDeleteProjectDialog((LoadTaskContextTask.Project) o);
            }
        }

    };

    /**
     * Atomic because the reply receivers have no handler and may update the count from other
     * threads.
     */
    private final AtomicInteger mUpdateCount = new AtomicInteger(0);

    /**
     * Due date text that was shown when the picker opened; updateDueDate skips the request when
     * the new text equals it, and a failed update writes it back.
     */
    private String mDueDate;

    /**
     * Set by the first onDateSet after addDueDate clears it, so later callbacks from the same
     * picker are ignored.
     */
    private boolean mOnce;

    /**
     * setTaskData removes this watcher while it writes loaded text, so only the user's own typing
     * shows the buttons and updates mPreTitle.
     */
    private final TextWatcher mTitleWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mBtnLayout.setVisibility(View.VISIBLE);
            mPreTitle = s.toString();
        }
    };

    /**
     * Same role as mTitleWatcher, for the notes field and mPreNotes.
     */
    private final TextWatcher mNotesWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mBtnLayout.setVisibility(View.VISIBLE);
            mPreNotes = s.toString();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments, because only the saved state holds the
        // draft title and notes.
        if (savedInstanceState != null) {
            mTaskId = savedInstanceState.getLong("extra_aid", Contract.NO_AID);
            mTime = savedInstanceState.getLong("extra_time");
            mPreTitle = savedInstanceState.getString("extra_text");
            mPreNotes = savedInstanceState.getString("extra_text2");
        } else {
            // The arguments bundle must be present here, since its task id and time are read
            // without a null check.
            Bundle arg = getArguments();
            mTaskId = arg.getLong("extra_aid", Contract.NO_AID);
            mTime = arg.getLong("extra_time");
        }
        setHasOptionsMenu(true);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // NO_AID is not written; on restore the getLong default brings it back as NO_AID.
        if (mTaskId != Contract.NO_AID) {
            outState.putLong("extra_aid", mTaskId);
        }
        outState.putLong("extra_time", mTime);
        outState.putString("extra_text", mPreTitle);
        outState.putString("extra_text2", mPreNotes);
    }

    /**
     * Subtasks, stories and attachments are requested on every resume, but the task itself only
     * when Utils.needUpdate reports the stored copy as stale for mTime. The receivers are null, so
     * the results reach the screen only through the provider and the loaders.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mTaskId != Contract.NO_AID) {
            // Once a task row has loaded, its own update time replaces the time from the
            // arguments.
            if (mTask != null)
                mTime = mTask.getUpdateTime();
            if (Utils.needUpdate(mTaskId, Contract.TYPE_TASKS_GET_WITH_ID, mTime)) {
                Utils.updateData(null, mTaskId, Contract.TYPE_TASKS_GET_WITH_ID);
            }
            Utils.updateData(null, mTaskId, Contract.TYPE_TASKS_GET_SUBTASKS);
            Utils.updateData(null, mTaskId, Contract.TYPE_TASKS_GET_STORY);
            Utils.updateData(null, mTaskId, Contract.TYPE_ATTACHMENTS_IN_TASK);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All four content loaders start here with the fragment's arguments.
        reloadFromArguments(getArguments());
    }

    private void reloadFromArguments(Bundle arguments) {
        arguments.getLong("extra_aid", Contract.NO_AID);
        // restartLoader discards any earlier loader with the same id, so each query runs again
        // instead of reusing a cached cursor.
        getLoaderManager().restartLoader(LOADER_TASK, arguments, this);
        getLoaderManager().restartLoader(LOADER_SUBTASK, arguments, this);
        getLoaderManager().restartLoader(LOADER_STORIES, arguments, this);
        getLoaderManager().restartLoader(LOADER_ATTACHMENTS, arguments, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // Inflated without attaching, since the container attaches the returned view itself.
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_task_details_layout, container, false);
        // The ad stub is inflated and an ad requested only when AdUtils allows a banner; otherwise
        // the stub stays uninflated.
        if (AdUtils.isShowBannerAd(App.getContext())) {
            ViewStub stub = (ViewStub) mRootView.findViewById(R.id.ad_stub_import);
            View root = stub.inflate();
            AdView adView = (AdView) root.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest();
            adView.loadAd(adRequest);
        }
        mTaskTitleCB = (CheckBox) mRootView.findViewById(R.id.task_title_cb);
        mTaskTitleET = (EditText) mRootView.findViewById(R.id.taskTitleET);
        mTaskNotesET = (EditText) mRootView.findViewById(R.id.taskNotesET);
        mTaskAssigneeView = (TextView) mRootView.findViewById(R.id.taskAssigneeView);
        mTaskAssigneeIcon = (NetworkImageView) mRootView.findViewById(R.id.taskAssigneeIcon);
        mTaskPriorityView = (Spinner) mRootView.findViewById(R.id.taskMyPriorityView);
        mTaskDueDateView = (TextView) mRootView.findViewById(R.id.taskDueDateView);
        mTaskStoriesView = (TextView) mRootView.findViewById(R.id.taskStoriesView);
        mTaskAttachmentsView = (TextView) mRootView.findViewById(R.id.taskAttachmentsView);
        mSubtaskLayout = (LinearLayout) mRootView.findViewById(R.id.subtask_layout);
        mProjectsLayout = (ViewGroup) mRootView.findViewById(R.id.projects_layout);
        mAddProjectView = mRootView.findViewById(R.id.taskAddProjectView);
        mTagsLayout = (ViewGroup) mRootView.findViewById(R.id.tags_layout);
        mAddTagView = mRootView.findViewById(R.id.taskAddTagsView);
        mBtnLayout = mRootView.findViewById(R.id.btn_layout);

        // Every clickable view here goes to this fragment's onClick, which dispatches by view id.
        mRootView.findViewById(R.id.save_btn).setOnClickListener(this);
        mRootView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mTaskAttachmentsView.setOnClickListener(this);
        mTaskAssigneeView.setOnClickListener(this);
        mTaskAssigneeIcon.setOnClickListener(this);
        mTaskStoriesView.setOnClickListener(this);
        mTaskDueDateView.setOnClickListener(this);
        mAddProjectView.setOnClickListener(this);
        mAddTagView.setOnClickListener(this);

        return mRootView;
    }

    /**
     * Each query filters on mTaskId: the task by its own aid, subtasks and attachments by
     * parentid, stories by targetid. Users are read unfiltered and sorted by name. An unknown id
     * returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        switch (id) {
            case LOADER_TASK:
                // The selection is built by concatenation; for mTaskId 42 it reads "aid =42".
                // mTaskId is a long, so only digits and possibly a minus sign enter the string.
                loader = new CursorLoader(getActivity(), Provider.TASK_CONTENT_URI, TaskTable.ALL_COLUMNS, "aid ="
                        + mTaskId, null, null);
                break;

            case LOADER_SUBTASK:
                loader = new CursorLoader(getActivity(), Provider.TASK_CONTENT_URI, TaskTable.ALL_COLUMNS, "parentid"
                        + " = " + mTaskId, null, null);
                break;

            case LOADER_STORIES:
                loader = new CursorLoader(getActivity(), Provider.STORIY_CONTENT_URI, null, "targetid" + " = " + mTaskId,
                        null, null);
                break;

            case LOADER_ATTACHMENTS:
                loader = new CursorLoader(getActivity(), Provider.ATTACHMENT_CONTENT_URI, null, "parentid" + " = "
                        + mTaskId, null, null);
                break;

            case LOADER_USERS:
                loader = new CursorLoader(getActivity(), Provider.USER_CONTENT_URI, UserTable.ALL_COLUMNS, null,
                        null, "name" + " ASC");
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results that arrive after the fragment is detached are dropped, because the setters use
        // getString and the views.
        if (!isAdded()) return;
        int id = loader.getId();
        // Only the task needs a row. An empty cursor clears the subtasks and sets a count to zero.
        if (data.moveToFirst() || id != LOADER_TASK) {
            switch (id) {
                case LOADER_TASK:
                    // The Task constructor reads the cursor's current row, which moveToFirst above
                    // has set to the first row.
                    setTaskData(new Task(data));
                    break;

                case LOADER_SUBTASK:
                    ArrayList<Task> subtask = new ArrayList<Task>();
                    // The loop begins at the row moveToFirst set. An empty cursor is already past
                    // its end, so an empty list reaches setSubtaskData and hides the layout.
                    for (; !data.isAfterLast(); data.moveToNext()) {
                        subtask.add(new Task(data));
                    }
                    setSubtaskData(subtask);
                    break;

                case LOADER_STORIES:
                    // getCount is valid whatever the cursor position, so an empty result shows a
                    // count of 0.
                    setStoryData(data.getCount());
                    break;

                case LOADER_ATTACHMENTS:
                    setAttachmentsData(data.getCount());
                    break;
                case LOADER_USERS:
                    setUserData(data);
                    break;
            }
        }
    }

    /**
     * The adapter is made once and afterwards only takes each new cursor through swapCursor.
     */
    private void setUserData(Cursor data) {
        if (mUserAdapter == null) {
            mUserAdapter = new UserAdapter(getActivity());
        }
        mUserAdapter.swapCursor(data);
        mUserAdapter.notifyDataSetChanged();
    }

    private void setupAssigneePosition() {
        if (mUserAdapter == null || mTask == null) {
            return;
        }
        final long assigneeId = mTask.getAssignee_id();
        if (assigneeId <= 0) {
            return;
        }
        int count = mUserAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Cursor c = (Cursor) mUserAdapter.getItem(i);
            if (assigneeId == c.getLong(c.getColumnIndex("aid"))) {
                break;
            }
        }
    }

    /**
     * The count is formatted into the string resource; 3 stories fills its placeholder with 3.
     */
    private void setStoryData(int count) {
        mTaskStoriesView.setText(getString(R.string.task_stories, count));
    }

    private void setAttachmentsData(int count) {
        mTaskAttachmentsView.setText(getString(R.string.task_attachments, count));
    }

    /**
     * Every subtask row is rebuilt on each load. With no subtasks the whole section is hidden
     * rather than left empty.
     */
    private void setSubtaskData(ArrayList<Task> subtask) {
        mSubtaskLayout.removeAllViews();
        if (subtask.size() > 0) {
            mSubtaskLayout.setVisibility(View.VISIBLE);
            for (Task t : subtask) {
                mSubtaskLayout.addView(getSubtaskView(t));
            }
        } else {
            mSubtaskLayout.setVisibility(View.GONE);
        }
    }

    private ViewGroup getSubtaskView(Task task) {
        // Passing the parent supplies layout params without attaching the row; addView in
        // setSubtaskData attaches it.
        ViewGroup subtaskItem = (ViewGroup) mInflater.inflate(R.layout.subtask_item, mSubtaskLayout, false);
        CheckBox completed = (CheckBox) subtaskItem.findViewById(R.id.task_completed_cb);
        TextView name = (TextView) subtaskItem.findViewById(android.R.id.text1);
        TextView dueDate = (TextView) subtaskItem.findViewById(R.id.task_due_date);
        NetworkImageView icon = (NetworkImageView) subtaskItem.findViewById(R.id.task_assignee_iv);

        completed.setChecked(task.getCompleted());
        // The aid is stored as a boxed Long, which mCompletedTaskListener casts back.
        completed.setTag(task.getAid());
        completed.setOnCheckedChangeListener(mCompletedTaskListener);

        name.setText(task.getName());
        Utils.setTaskDueDate(dueDate, task.getDue_on());
        Utils.loadAssigneeIcon(icon, task.getAssignee_id(), task.getAssignee_name());
        return subtaskItem;
    }

    /**
     * Binds a freshly loaded task to the views. Each view listener is taken off while its value is
     * written, so binding sends no update and does not reveal the save buttons.
     */
    private void setTaskData(Task task) {
        mTask = task;
        mBtnLayout.setVisibility(View.GONE);
        // Without detaching, setChecked would call onCheckedChanged and send a completion update
        // for a value that came from the server.
        mTaskTitleCB.setOnCheckedChangeListener(null);
        mTaskTitleCB.setChecked(task.getCompleted());
        mTaskTitleCB.setOnCheckedChangeListener(this);

        // The task is stored as a tag on the views handed to LoadTaskContextInDetails below;
        // onDestroyView clears these tags.
        mTaskAssigneeIcon.setTag(task);
        mProjectsLayout.setTag(task);
        mTagsLayout.setTag(task);

        // Only a positive due date is shown. A date earlier than now turns red and a later one
        // green; if due is 0, the view keeps whatever it showed before.
        long due = task.getDue_on();
        if (due > 0) {
            mTaskDueDateView.setText(Utils.formatDueDate(due));
            if (System.currentTimeMillis() > due) {
                mTaskDueDateView.setTextColor(Color.RED);
            } else {
                mTaskDueDateView.setTextColor(Utils.GREEN);
            }
        }

        mTaskTitleET.removeTextChangedListener(mTitleWatcher);
        // A non-empty draft that differs from the stored name takes precedence: with "Buy milk"
        // typed and "Buy" stored, the field shows "Buy milk" and the buttons stay visible.
        if (!TextUtils.isEmpty(mPreTitle) && !mPreTitle.equals(task.getName())) {
            mTaskTitleET.setText(mPreTitle);
            mBtnLayout.setVisibility(View.VISIBLE);
        } else
            mTaskTitleET.setText(task.getName());
        mTaskTitleET.addTextChangedListener(mTitleWatcher);

        mTaskNotesET.removeTextChangedListener(mNotesWatcher);
        if (!TextUtils.isEmpty(mPreNotes) && !mPreNotes.equals(task.getNotes())) {
            mTaskNotesET.setText(mPreNotes);
            mBtnLayout.setVisibility(View.VISIBLE);
        } else
            mTaskNotesET.setText(task.getNotes());
        mTaskNotesET.addTextChangedListener(mNotesWatcher);

        long assigneeId = task.getAssignee_id();
        String assigneeName = task.getAssignee_name();
        String assigneeStatus = task.getAssignee_status();

        // The current assignee id is kept as the view's tag; setAssignee compares a new choice
        // with it.
        mTaskAssigneeView.setTag(assigneeId);
        if (!TextUtils.isEmpty(assigneeName)) {
            mTaskAssigneeView.setText(assigneeName);
        }
        // Priority is editable only on tasks assigned to App.getMeAid(). Its listener is taken off
        // while the selection is set, so binding does not send a status update.
        mTaskPriorityView.setEnabled(false);
        if (assigneeId == App.getMeAid()) {
            mTaskPriorityView.setEnabled(true);
            mTaskPriorityView.setOnItemSelectedListener(null);
            mTaskPriorityView.setSelection(getPriorityPosition(assigneeStatus));
            mTaskPriorityView.setOnItemSelectedListener(this);
        }

        // Fills the assignee icon, the project chips and the tag chips for this task, with
        // mTagsAndProjectsDeleteListener passed for the chips.
        new LoadTaskContextInDetails(task, mTaskAssigneeIcon, mProjectsLayout, mTagsLayout, mTagsAndProjectsDeleteListener)
                .execute();

    }

    /**
     * Project and tag removal share DeleteProjectFragment; only the type, id, name and fragment
     * tag differ, and the type chooses the dialog text and the request builder.
     */
    protected void showDeleteProjectDialog(LoadTaskContextTask.Project project) {
        DeleteProjectFragment fragment = new DeleteProjectFragment();
        Bundle args = new Bundle();
        args.putInt("extra_type", Contract.TYPE_TASKS_DELETE_PROJECT);
        args.putLong("extra_aid", project.id);
        args.putString("extra_text", project.name);
        fragment.setArguments(args);
        fragment.show(getChildFragmentManager(), "project_dialog");
    }

    protected void showDeleteTagDialog(LoadTaskContextTask.Tag tag) {
        DeleteProjectFragment fragment = new DeleteProjectFragment();
        Bundle args = new Bundle();
        args.putInt("extra_type", Contract.TYPE_TASKS_DELETE_TAGS);
        args.putLong("extra_aid", tag.id);
        args.putString("extra_text", tag.name);
        fragment.setArguments(args);
        fragment.show(getChildFragmentManager(), "tag_dialog");
    }

    /**
     * Opens the project picker for the task's workspace. The ids of projects already on the task
     * come from the task_projects_id tag on mProjectsLayout and are passed as extra_oids, or as
     * null when there are none.
     */
    private void openAddProjectDialog() {
        if (mTask == null) {
            Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
        } else {
            // The tag is expected to be an ArrayList<Long>; the cast is unchecked.
            ArrayList<Long> idsList = (ArrayList<Long>) mProjectsLayout
                    .getTag(R.id.task_projects_id);
            long[] ids = null;
            if (idsList != null && idsList.size() > 0) {
                ids = new long[idsList.size()];
                int i = 0;
                for (Long l : idsList) {
                    ids[i++] = l;
                }
            }
            SingleChoiceDialog fragment = new SingleChoiceDialog();
            Bundle args = new Bundle();
            args.putInt("extra_type", Contract.TYPE_TASKS_ADD_PROJECT);
            args.putLong("extra_aid", mTask.getWorkspaceId());
            args.putLongArray("extra_oids", ids);
            fragment.setArguments(args);
            fragment.show(getChildFragmentManager(), "add_pro_dialog");
        }
    }

    /**
     * Same flow as openAddProjectDialog, for tags, reading the ids stored under task_tags_id.
     */
    private void openAddTagDialog() {
        if (mTask == null) {
            Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<Long> idsList = (ArrayList<Long>) mTagsLayout.getTag(R.id.task_tags_id);
            long[] ids = null;
            if (idsList != null && idsList.size() > 0) {
                ids = new long[idsList.size()];
                int i = 0;
                for (Long l : idsList) {
                    ids[i++] = l;
                }
            }
            SingleChoiceDialog fragment = new SingleChoiceDialog();
            Bundle args = new Bundle();
            args.putInt("extra_type", Contract.TYPE_TASKS_ADD_TAGS);
            args.putLong("extra_aid", mTask.getWorkspaceId());
            args.putLongArray("extra_oids", ids);
            fragment.setArguments(args);
            fragment.show(getChildFragmentManager(), "add_tag_dialog");
        }
    }

    /**
     * The assignee picker is limited to the task's workspace, and the choice comes back through
     * setAssignee.
     */
    private void openAssigneeDialog() {
        if (mTask == null) {
            Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
            return;
        }
        UserDialogFragment fragment = new UserDialogFragment();
        Bundle args = new Bundle();
        args.putLong("extra_aid", mTask.getWorkspaceId());
        fragment.setArguments(args);
        fragment.show(getChildFragmentManager(), "add_user_dialog");
    }

    /**
     * Takes the task off the view tags once the views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTaskAssigneeIcon.setTag(null);
        mProjectsLayout.setTag(null);
        mTagsLayout.setTag(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps a status to a spinner index: inbox 0, today 1, upcoming 2, later 3. A null or unknown
     * status gives 0. The order must match the spinner entries, which onItemSelected maps back to
     * status values.
     */
    private int getPriorityPosition(String assigneeStatus) {
        int position = 0;
        if ("inbox".equals(assigneeStatus)) {
            position = 0;
        } else if ("today".equals(assigneeStatus)) {
            position = 1;
        } else if ("upcoming".equals(assigneeStatus)) {
            position = 2;
        } else if ("later".equals(assigneeStatus)) {
            position = 3;
        }
        return position;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Dispatches clicks by view id; the assignee name and its icon open the same dialog, and
     * unknown ids are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.save_btn:
                saveTask(mTask);
                break;
            case R.id.cancel_btn:
                finishThis();
                break;
            case R.id.taskAssigneeView:
            case R.id.taskAssigneeIcon:
                openAssigneeDialog();
                break;
            case R.id.taskDueDateView:
                addDueDate((TextView) v);
                break;
            case R.id.taskAddProjectView:
                openAddProjectDialog();
                break;
            case R.id.taskAddTagsView:
                openAddTagDialog();
                break;
            case R.id.taskStoriesView:
                openStoryActivity();
                break;
            case R.id.taskAttachmentsView:
                openAttachmentActivity();
                break;
            default:
                break;
        }
    }

    private void openAttachmentActivity() {
        Activity a = getActivity();
        if (a instanceof MainActivity) {
            ((MainActivity) a).openStoryActivity(mTask);
        } else {
            // The name is null until the task row has loaded; the task id is passed either way.
            String s = (mTask == null) ? null : mTask.getName();
            Utils.openAttachmentActivity(getActivity(), mTaskId, s);
        }
    }

    /**
     * Inside MainActivity the host opens the stories; otherwise StoryActivity starts with the task
     * id and, once the task has loaded, its name.
     */
    private void openStoryActivity() {
        Activity a = getActivity();
        if (a instanceof MainActivity) {
            ((MainActivity) a).openStoryActivity(mTask);
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), StoryActivity.class);
            intent.putExtra("extra_aid", mTaskId);
            if (mTask != null) intent.putExtra("extra_text", mTask.getName());
            startActivity(intent);
        }
    }

    /**
     * Handles the picker result. Only when year, month and day are all -1 is the date cleared: the
     * view shows the add_due_date label, and updateDueDate turns that label into a cleared due
     * date.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // handle only the first callback after the picker was opened
        if (mOnce)
            return;

        mOnce = true;

        Date date = null;
        if (year != -1 || month != -1 || day != -1) {
            // Date's deprecated constructor takes years counted from 1900 and a zero-based month,
            // the same month form DatePicker delivers.
            date = new Date(year - 1900, month, day);
        }
        TextView v = mTaskDueDateView;
        if (date == null) {
            v.setText(R.string.add_due_date);
            v.setTextColor(getResources().getColor(android.R.color.primary_text_light));
        } else {
            v.setText(Utils.formatDueDate(date));
            // The new Date is local midnight, so picking today's date shows red once the day has
            // begun.
            if (System.currentTimeMillis() > date.getTime()) {
                mTaskDueDateView.setTextColor(Color.RED);
            } else {
                mTaskDueDateView.setTextColor(Utils.GREEN);
            }
        }
        // The text now on screen is the value sent, so the request carries the formatDueDate
        // output.
        updateDueDate(v.getText().toString());
    }

    /**
     * Clears mOnce so the next onDateSet is handled and records the current text in mDueDate for
     * comparison and rollback. Text that does not parse as a date, such as the add label, falls
     * back to the current date. The year goes into the arguments in Date's years-since-1900 form,
     * with a zero-based month.
     */
    private void addDueDate(TextView v) {
        mOnce = false;
        mDueDate = v.getText().toString();
        Date selectedDate = Utils.getDueOnDate(v.getText().toString());
        if (selectedDate == null) {
            selectedDate = new Date();
        }
        int year = selectedDate.getYear();
        int month = selectedDate.getMonth();
        int day = selectedDate.getDate();

        Bundle args = new Bundle();
        args.putInt("extr_DAY", day);
        args.putInt("extr_month", month);
        args.putInt("extr_year", year);

        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(args);
        fragment.show(getChildFragmentManager(), "date_picker_frag");
    }

    /**
     * Confirms removing one project or tag from the task. Type, id and name come from the
     * arguments on first creation and from saved state after recreation. It must be shown with
     * getChildFragmentManager so that getParentFragment returns the task fragment.
     */
    @SuppressLint("ValidFragment")
    public static class DeleteProjectFragment extends DialogFragment implements DialogInterface.OnClickListener {
        private long id;

        private String name;

        private int type;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                type = getArguments().getInt("extra_type");
                id = getArguments().getLong("extra_aid");
                name = getArguments().getString("extra_text");
            } else {
                type = savedInstanceState.getInt("extra_type");
                id = savedInstanceState.getLong("extra_aid");
                name = savedInstanceState.getString("extra_text");
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putLong("extra_aid", id);
            outState.putString("extra_text", name);
            outState.putInt("extra_type", type);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // A type other than the two handled leaves title 0 and message null.
            int title = 0;
            String msg = null;
            switch (type) {
                case Contract.TYPE_TASKS_DELETE_PROJECT:
                    title = R.string.dialog_delete_project_title;
                    msg = getString(R.string.dialog_delete_project_msg, name);
                    break;
                case Contract.TYPE_TASKS_DELETE_TAGS:
                    title = R.string.dialog_delete_tag_title;
                    msg = getString(R.string.dialog_delete_tag_msg, name);
                    break;
            }

            builder.setMessage(msg).setTitle(title);
            // Add action buttons
            builder.setPositiveButton(android.R.string.ok, this);
            // Cancel has no listener, so it only closes the dialog.
            builder.setNegativeButton(android.R.string.cancel, null);
            return builder.create();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String params = null;
            switch (type) {
                case Contract.TYPE_TASKS_DELETE_PROJECT:
                    // The same builders used for adding supply the project or tag id; the DELETE
                    // type sent with them selects removal.
                    Builder.TaskAddProBuilder deletePro = new Builder.TaskAddProBuilder();
                    deletePro.setProject(id);
                    params = deletePro.build().toString();
                    break;
                case Contract.TYPE_TASKS_DELETE_TAGS:
                    Builder.TaskAddTagBuilder deleteTag = new Builder.TaskAddTagBuilder();
                    deleteTag.setTag(id);
                    params = deleteTag.build().toString();
                    break;
            }
            // The parent is null when the dialog was not shown as a child of a fragment; then the
            // confirmation sends nothing.
            TaskDetailsFragment frag = (TaskDetailsFragment) getParentFragment();
            if (frag != null) {
                frag.updateTask(type, params);
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.task, menu);
    }

    /**
     * Returns false for any item not handled here, so the host can still process it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rtn = true;
        switch (item.getItemId()) {
            case R.id.ic_menu_delete:
                deleteTask();
                break;
            case R.id.ic_menu_save:
                saveTask(mTask);
                break;
            case R.id.ic_menu_copy:
                copyTask(mTask);
                break;
            default:
                rtn = false;
                break;
        }
        return rtn;
    }

    /**
     * On success the screen shows a toast and closes; on failure it shows an error toast and stays
     * open.
     */
    private void deleteTask() {
        ResultReceiver callback = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (mUpdateCount.decrementAndGet() <= 0) {
                    setProgressBarVisibility(false);
                }
                if (resultCode == ApiHandler.STATUS_OK) {
                    Toast.makeText(getActivity(), R.string.task_delete_success, Toast.LENGTH_SHORT).show();
                    finishThis();
                } else {
                    Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
                }
            }

        };
        mUpdateCount.addAndGet(1);
        Utils.updateData(callback, mTaskId, Contract.TYPE_TASKS_DELETE);
        setProgressBarVisibility(true);
    }

    /**
     * Inside MainActivity the host closes the details screen; in any other host the activity
     * finishes; when detached, nothing happens.
     */
    protected void finishThis() {
        Activity a = getActivity();
        if (a instanceof MainActivity) {
            ((MainActivity) a).finishDetailsFragment();
        } else if (a != null) {
            a.finish();
        }
    }

    /**
     * Compares the edited text with the loaded task and adds only the fields that differ; with
     * just the notes changed, only setNotes is called. Returns null when no task has loaded or
     * neither field changed.
     */
    private String getTitleOrNotesParams() {
        String params = null;
        if (mTask != null) {
            String title = mTaskTitleET.getText().toString();
            String notes = mTaskNotesET.getText().toString();
            boolean titleEq = title.equals(mTask.getName());
            boolean notesEq = notes.equals(mTask.getNotes());
            if (!titleEq || !notesEq) {
                Builder.TaskBuilder builder = Builder.getTaskBuilder();
                if (!titleEq) {
                    builder.setName(title);
                }
                if (!notesEq) {
                    builder.setNotes(notes);
                }
                params = builder.build().toString();
            }
        }
        return params;

    }

    private void saveTask(Task task) {
        String params = getTitleOrNotesParams();
        // Nothing changed: no request, since an update without a body cannot be sent.
        if (params != null) {
            updateTask(Contract.TYPE_TASKS_UPDATE, params);
        }
    }

    /**
     * Creates a new task in this task's workspace with its name, notes, assignee, due date and
     * projects.
     */
    private void copyTask(Task task) {
        if (task == null) return;
        Builder.TaskBuilder builder = Builder.getTaskBuilder().setName(task.getName()).setNotes(task.getNotes())
                .setWorkspace(task.getWorkspaceId());
        if (task.getAssignee_id() > 0) builder.setAssigneeId(task.getAssignee_id());
        if (task.getDue_on() > 0) builder.setDueOn(Utils.formatDueDate(task.getDue_on()));
        // Project ids come from the tag stored on mProjectsLayout; when that tag is missing the
        // copy is created with no projects.
        ArrayList<Long> projectIds = (ArrayList<Long>) mProjectsLayout.getTag(R.id.task_projects_id);
        if (projectIds != null) {
            for (Long id : projectIds) builder.addProject(id);
        }
        // Sent with the ADD type through the shared path, whose default reply restarts the task
        // loader.
        updateTask(Contract.TYPE_TASKS_ADD, builder.build().toString());
    }

    /**
     * Handles only the title checkbox; subtask checkboxes use mCompletedTaskListener.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Builder.TaskBuilder builder = Builder.getTaskBuilder();
        String params = builder.setCompleted(isChecked).build().toString();
        updateTask(Contract.TYPE_TASKS_UPDATE, params);
    }

    /**
     * Sends with the default reply, which restarts the task loader.
     */
    private void updateTask(int type, String params) {
        updateTask(null, type, params);
    }

    /**
     * Shared send path. A caller's receiver replaces the default one completely, so it must lower
     * mUpdateCount itself, as every receiver in this fragment does, and it does not refresh the
     * task unless it does so itself.
     */
    private void updateTask(ResultReceiver rr, int type, String params) {
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (mUpdateCount.decrementAndGet() <= 0) {
                    setProgressBarVisibility(false);
                }
                if (isAdded()) {
                    getLoaderManager().restartLoader(LOADER_TASK, getArguments(), TaskDetailsFragment.this);
                }
            }

        };
        mUpdateCount.addAndGet(1);
        Utils.updateData(rr == null ? receiver : rr, mTaskId, type, params);
        setProgressBarVisibility(true);
    }

    /**
     * The host must be an ActionBarActivity; when the fragment is detached the call is skipped.
     */
    public void setProgressBarVisibility(boolean visibile) {
        ActionBarActivity activity = (ActionBarActivity) getActivity();
        if (activity != null) {
            activity.setSupportProgressBarIndeterminateVisibility(visibile);
        }
    }

    /**
     * Called by the add dialogs. The type picks the tag or project builder; any other type sends a
     * null params string.
     */
    @Override
    public void addTagOrProToTask(int type, long id, String name) {
        String params = null;
        switch (type) {
            case Contract.TYPE_TASKS_ADD_TAGS:
                Builder.TaskAddTagBuilder addTag = Builder.getTaskAddTagBuilder();
                params = addTag.setTag(id).build().toString();
                break;
            case Contract.TYPE_TASKS_ADD_PROJECT:
                Builder.TaskAddProBuilder addPro = Builder.getTaskAddProBuilder();
                params = addPro.setProject(id).build().toString();
                break;
        }
        updateTask(type, params);
    }

    /**
     * Skips the request when the text equals the one recorded when the picker opened. Empty text
     * or the add_due_date label clears the due date with Builder.NULL; any other text is sent as
     * it is. On failure the old text returns to the view, and on success the task loader is not
     * restarted.
     */
    protected void updateDueDate(String date) {
        if (mDueDate != null && mDueDate.equals(date))
            return;
        String params;
        Builder.TaskBuilder builder = Builder.getTaskBuilder();
        if (TextUtils.isEmpty(date)) {
            params = builder.setDueOn(Builder.NULL).build().toString();
        } else if (date.equals(getResources().getString(R.string.add_due_date))) {
            params = builder.setDueOn(Builder.NULL).build().toString();
        } else {
            params = builder.setDueOn(date).build().toString();
        }

        ResultReceiver callback = new ResultReceiver(null) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (mUpdateCount.decrementAndGet() <= 0) {
                    setProgressBarVisibility(false);
                }
                if (resultCode != ApiHandler.STATUS_OK) {
                    mTaskDueDateView.setText(mDueDate);
                    Toast.makeText(App.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                }

            }

        };
        updateTask(callback, Contract.TYPE_TASKS_UPDATE, params);
    }

    /**
     * Sends an update only when the chosen id differs from the current one held in the view tag;
     * the name and tag change only after the server confirms.
     */
    @Override
    public void setAssignee(final long id, final String name) {
        // The tag is set in setTaskData, so this expects the task to have loaded first.
        long aid = (Long) mTaskAssigneeView.getTag();
        if (aid != id) {
            Builder.TaskBuilder builder = Builder.getTaskBuilder();
            String params = builder.setAssigneeId(id).build().toString();
            ResultReceiver callback = new ResultReceiver(null) {

                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (mUpdateCount.decrementAndGet() <= 0) {
                        setProgressBarVisibility(false);
                    }
                    if (resultCode == ApiHandler.STATUS_OK) {
                        mTaskAssigneeView.setTag(id);
                        mTaskAssigneeView.setText(name);
                    }

                }

            };
            updateTask(callback, Contract.TYPE_TASKS_UPDATE, params);
        }
    }

    /**
     * The status stored in mTask changes only on success, so onItemSelected keeps comparing
     * against the last confirmed value.
     */
    private void updateAssigneeStatus(final String status) {
        Builder.TaskBuilder builder = Builder.getTaskBuilder();
        String params = builder.setAssigneeStatus(status).build().toString();
        ResultReceiver callback = new ResultReceiver(null) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (mUpdateCount.decrementAndGet() <= 0) {
                    setProgressBarVisibility(false);
                }
                if (resultCode == ApiHandler.STATUS_OK) {
                    mTask.setAssignee_status(status);
                }

            }

        };
        updateTask(callback, Contract.TYPE_TASKS_UPDATE, params);

    }

    /**
     * Ignores selections made before a task loads. With the label "Today" and a stored status of
     * "today", the values are equal and no request is sent.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mTask == null) return;
        String old = mTask.getAssignee_status();
        // The spinner label is lowercased and used as the status value. The label "no priority"
        // stands for "inbox", both when compared with the stored status and when sent.
        String status = parent.getItemAtPosition(position).toString().toLowerCase();
        if (status.equals("no priority")) {
            status = "inbox";
        }
        if (!status.equalsIgnoreCase(old)) {
            updateAssigneeStatus(status);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
