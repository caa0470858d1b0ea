/*
 * Provides the form for creating a new task in one workspace, whose id and name come from the
 * arguments or the saved state. onCreateView reuses the task-details layout, hides the sections
 * that need an existing task, and routes every clickable view to onClick, which opens child
 * pickers for assignee, due date, projects and tags. Picks come back through setAssignee,
 * onDateSet and addTagOrProToTask, which keep their state in view tags, mDueDate and two id lists.
 * saveTask gathers the form and that state into one request and sends it through updateTask.
 * updateTask counts requests in flight for the progress indicator and, on success, opens the new
 * task's details and finishes the activity.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;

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
 * One instance serves as the loader callbacks, the click listener for every wired view, the date
 * listener and the receiver of picker results.
 */
public class CreateTaskFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, IAddTagOrPro,
        DatePickerDialog.OnDateSetListener, IAssigneeSet {
    /**
     * Loader ids: restartLoader passes them in, and onCreateLoader and onLoadFinished switch on
     * them, so each must stay distinct.
     */
    private static final int LOADER_TASK = 6;
    private static final int LOADER_SUBTASK = 7;
    private static final int LOADER_STORIES = 8;
    private static final int LOADER_USERS = 16;
    private static final int LOADER_ATTACHMENTS = 21;

    private String mWorkspaceName;
    /**
     * Holds NO_AID until onCreate reads the real id; every loader selection and update request is
     * built from this value.
     */
    private long mWorkspaceId = Contract.NO_AID;

    private NetworkImageView mTaskAssigneeIcon;
    private TextView mTaskAssigneeView;
    private TextView mTaskDueDateView;
    private TextView mTaskStoriesView;
    private TextView mTaskAttachmentsView;
    private Spinner mTaskPriorityView;
    private EditText mTaskTitleET;
    private CheckBox mTaskTitleCB;
    private EditText mTaskNotesET;
    private View mBtnLayout;
    private View mAddProjectView;
    private View mAddTagView;

    private LayoutInflater mInflater;
    private LinearLayout mSubtaskLayout;
    private ViewGroup mProjectsLayout;
    private ViewGroup mTagsLayout;

    private ViewGroup mRootView;

    private UserAdapter mUserAdapter;
    /**
     * The first onDateSet after addDueDate clears this flag sets it, so only the first date report
     * per opening of the picker is applied.
     */
    private boolean mOnce;
    /**
     * Null until a date is handled; after that it is either the shown date text or Builder.NULL,
     * which saveTask treats as no due date.
     */
    private String mDueDate;

    private final CompoundButton.OnCheckedChangeListener mCompletedTaskListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        }
    };

    private final View.OnClickListener mTagsAndProjectsDeleteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The parent is read before removeView, because a removed view no longer has one.
            ViewGroup vg = (ViewGroup) v.getParent();
            vg.removeView(v);
            // The chip's tag, set in addTagOrProToTask, tells a tag from a project; the matching
            // method drops its id from the list that saveTask sends.
            Object o = v.getTag();
            if (o instanceof LoadTaskContextTask.Tag) {
                showDeleteTagDialog((LoadTaskContextTask.Tag) o);
            } else if (o instanceof LoadTaskContextTask.Project) {
                showDeleteProjectDialog((LoadTaskContextTask.Project) o);
            }
        }
    };
    /**
     * Counts requests sent through updateTask whose result has not yet arrived; the progress
     * indicator hides when it falls to zero or below.
     */
    private final AtomicInteger mUpdateCount = new AtomicInteger(0);
    /**
     * Chosen project and tag ids, in the order added; saveTask sends all of them, and the pickers
     * read them through the keyed layout tags set in onCreateView.
     */
    private final ArrayList<Long> mProList = new ArrayList<Long>();
    private final ArrayList<Long> mTagList = new ArrayList<Long>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments so a recreated fragment keeps its workspace; on first
        // creation the arguments must be set, or getArguments() is null here.
        if (savedInstanceState != null) {
            mWorkspaceId = savedInstanceState.getLong("extra_aid", Contract.NO_AID);
            mWorkspaceName = savedInstanceState.getString("extra_text");
        } else {
            mWorkspaceId = getArguments().getLong("extra_aid", Contract.NO_AID);
            mWorkspaceName = getArguments().getString("extra_text");
        }
        setHasOptionsMenu(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An id equal to NO_AID is not saved, and onCreate then falls back to its NO_AID default.
        if (mWorkspaceId != Contract.NO_AID)
            outState.putLong("extra_aid", mWorkspaceId);

        outState.putString("extra_text", mWorkspaceName);

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The create_task string is formatted with the workspace name, so this needs
        // mWorkspaceName from onCreate.
        getActivity().setTitle(getResources().getString(R.string.create_task, mWorkspaceName));
        reloadFromArguments(getArguments());
    }

    private void reloadFromArguments(Bundle arguments) {
        arguments.getLong("extra_aid", Contract.NO_AID);

        LoaderManager lm = getLoaderManager();
        // restartLoader, unlike initLoader, drops any earlier loader with this id and queries
        // again; onCreateLoader builds the query from mWorkspaceId, not from these arguments.
        lm.restartLoader(LOADER_ATTACHMENTS, arguments, this);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mInflater = inflater;
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_task_details_layout,
                container, false);

        mTaskTitleCB = (CheckBox) mRootView.findViewById(R.id.task_title_cb);
        mTaskTitleET = (EditText) mRootView.findViewById(R.id.taskTitleET);
        mTaskNotesET = (EditText) mRootView.findViewById(R.id.taskNotesET);

        mTaskAssigneeView = (TextView) mRootView.findViewById(R.id.taskAssigneeView);
        mTaskAssigneeIcon = (NetworkImageView) mRootView.findViewById(R.id.taskAssigneeIcon);
        mTaskPriorityView = (Spinner) mRootView.findViewById(R.id.taskMyPriorityView);
        mTaskDueDateView = (TextView) mRootView.findViewById(R.id.taskDueDateView);
        mTaskStoriesView = (TextView) mRootView.findViewById(R.id.taskStoriesView);

        // Stories, attachments and subtasks start hidden; of these, only setSubtaskData shows its
        // section again, and only for a non-empty list.
        mTaskStoriesView.setVisibility(View.GONE);

        mTaskAttachmentsView = (TextView) mRootView.findViewById(R.id.taskAttachmentsView);
        mTaskAttachmentsView.setVisibility(View.GONE);
        mSubtaskLayout = (LinearLayout) mRootView.findViewById(R.id.subtask_layout);
        mSubtaskLayout.setVisibility(View.GONE);
        mProjectsLayout = (ViewGroup) mRootView.findViewById(R.id.projects_layout);
        mAddProjectView = mRootView.findViewById(R.id.taskAddProjectView);
        mTagsLayout = (ViewGroup) mRootView.findViewById(R.id.tags_layout);
        mAddTagView = mRootView.findViewById(R.id.taskAddTagsView);
        // the pickers leave out the ids kept under these keys
        mProjectsLayout.setTag(R.id.task_projects_id, mProList);
        mTagsLayout.setTag(R.id.task_tags_id, mTagList);

        mBtnLayout = mRootView.findViewById(R.id.btn_layout);
        // The save and cancel row is shown in this form, and both buttons go to onClick.
        mBtnLayout.setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.save_btn).setOnClickListener(this);
        mRootView.findViewById(R.id.cancel_btn).setOnClickListener(this);

        mRootView.findViewById(R.id.tag_re_layout).setVisibility(View.GONE);
        mRootView.findViewById(R.id.pro_re_layout).setVisibility(View.GONE);
        
        mTaskAttachmentsView.setOnClickListener(this);
        mTaskAssigneeView.setOnClickListener(this);
        mTaskAssigneeIcon.setOnClickListener(this);

        mTaskStoriesView.setOnClickListener(this);
        mTaskDueDateView.setOnClickListener(this);
        mAddProjectView.setOnClickListener(this);
        mAddTagView.setOnClickListener(this);
        return mRootView;
    }


    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        // Each selection is built by string concatenation from mWorkspaceId; an id not listed here
        // leaves the loader null.
        switch (id) {
            case LOADER_TASK:
                loader = new CursorLoader(getActivity(), Provider.TASK_CONTENT_URI,
                        TaskTable.ALL_COLUMNS, "aid =" + mWorkspaceId, null,
                        null);
                break;
            case LOADER_SUBTASK:
                loader = new CursorLoader(getActivity(), Provider.TASK_CONTENT_URI,
                        TaskTable.ALL_COLUMNS, "parentid = " + mWorkspaceId,
                        null, null);
                break;
            case LOADER_STORIES:
                loader = new CursorLoader(getActivity(), Provider.STORIY_CONTENT_URI, null,
                        "targetid = " + mWorkspaceId, null, null);
                break;
            // Users are the only query not filtered by mWorkspaceId, and they come back sorted by
            // name.
            case LOADER_USERS:
                loader = new CursorLoader(getActivity(), Provider.USER_CONTENT_URI,
                        UserTable.ALL_COLUMNS, null, null, "name ASC");
                break;
            case LOADER_ATTACHMENTS:
                // loads the attachments of the task
                loader = new CursorLoader(getActivity(), Provider.ATTACHMENT_CONTENT_URI, null,
                        "parentid = " + mWorkspaceId, null, null);
                break;
        }
        return loader;
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty cursor returns early, so empty results leave the views as they were; isAdded
        // guards against a fragment already detached when the load finishes.
        if (!isAdded() || !data.moveToFirst()) {
            return;
        }
        switch (loader.getId()) {
            case LOADER_TASK:
                setTaskData(new Task(data));
                break;
            case LOADER_SUBTASK:
                ArrayList<Task> subtask = new ArrayList<Task>();
                // do-while because moveToFirst above already placed the cursor on the first row,
                // which a plain while loop would skip.
                do {
                    subtask.add(new Task(data));
                } while (data.moveToNext());
                setSubtaskData(subtask);
                break;
            case LOADER_STORIES:
                // Only the row count is used for stories and attachments; for example, a 3-row
                // cursor gives the string formatted with 3.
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

    private void setUserData(Cursor data) {
        // The adapter is created on the first delivery and reused after that; swapCursor hands it
        // each new cursor.
        if (mUserAdapter == null) {
            mUserAdapter = new UserAdapter(getActivity());
        }
        mUserAdapter.swapCursor(data);
        mUserAdapter.notifyDataSetChanged();
    }

    private void setStoryData(int count) {
        mTaskStoriesView.setText(getString(R.string.task_stories, count));
    }

    private void setAttachmentsData(int count) {
        mTaskAttachmentsView.setText(getString(R.string.task_attachments, count));
    }

    private void setSubtaskData(ArrayList<Task> subtask) {
        // Old rows are cleared first, so a reload does not duplicate subtasks.
        mSubtaskLayout.removeAllViews();
        if (subtask.size() > 0) {
            mSubtaskLayout.setVisibility(View.VISIBLE);
            for (Task task : subtask) {
                mSubtaskLayout.addView(getSubtaskView(task));
            }
        } else {
            mSubtaskLayout.setVisibility(View.GONE);
        }

    }

    private ViewGroup getSubtaskView(Task task) {
        // The item is inflated against the parent for its layout params, but with attachToRoot
        // false; setSubtaskData adds it.
        ViewGroup subtaskItem = (ViewGroup) mInflater.inflate(R.layout.subtask_item, mSubtaskLayout,
                false);
        CheckBox completed = (CheckBox) subtaskItem.findViewById(R.id.task_completed_cb);
        TextView name = (TextView) subtaskItem.findViewById(android.R.id.text1);
        TextView dueDate = (TextView) subtaskItem.findViewById(R.id.task_due_date);
        NetworkImageView icon = (NetworkImageView) subtaskItem.findViewById(R.id.task_assignee_iv);

        completed.setChecked(task.getCompleted());
        completed.setOnCheckedChangeListener(mCompletedTaskListener);
        name.setText(task.getName());
        Utils.setTaskDueDate(dueDate, task.getDue_on());
        Utils.loadAssigneeIcon(icon, task.getAssignee_id(), task.getAssignee_name());
        return subtaskItem;
    }

    /**
     * Fills the form from one loaded task and stores the task as the default tag of the icon and
     * both chip layouts; these tags are separate from the keyed id lists, which stay in place.
     */
    private void setTaskData(Task task) {

        mTaskTitleCB.setChecked(task.getCompleted());
        mTaskAssigneeIcon.setTag(task);
        mProjectsLayout.setTag(task);
        mTagsLayout.setTag(task);
        long due = task.getDue_on();
        // A due value of 0 or less means none, and the view keeps its text and colour; otherwise
        // the text turns red once the due time has passed and green before that.
        if (due > 0) {
            mTaskDueDateView.setText(Utils.formatDueDate(due));

            if (System.currentTimeMillis() > due) {
                mTaskDueDateView.setTextColor(Color.RED);
            } else {
                mTaskDueDateView.setTextColor(Utils.GREEN);
            }
        }

        mTaskTitleET.setText(task.getName());
        mTaskNotesET.setText(task.getNotes());

        long assigneeId = task.getAssignee_id();
        String assigneeName = task.getAssignee_name();
        task.getAssignee_status();
        // The assignee id goes into the tag that saveTask later reads as the chosen assignee.
        mTaskAssigneeView.setTag(assigneeId);
        if (!TextUtils.isEmpty(assigneeName)) {
            mTaskAssigneeView.setText(assigneeName);
        }
        // the priority can only be set for tasks assigned to the current user
        mTaskPriorityView.setEnabled(false);
        if (assigneeId == App.getMeAid()) {
            mTaskPriorityView.setEnabled(true);
        }
        // The task and views go to LoadTaskContextInDetails, started with execute(), together with
        // the same delete listener used for chips added in addTagOrProToTask.
        new LoadTaskContextInDetails(task,
                mTaskAssigneeIcon, mProjectsLayout, mTagsLayout, mTagsAndProjectsDeleteListener).execute();
    }

    /**
     * Confirmation dialog for removing a project or a tag, chosen by extra_type; pressing OK hands
     * a removal request to the parent fragment's updateTask.
     */
    @SuppressLint("ValidFragment")
    public static class DeleteProjectFragment extends DialogFragment implements
            DialogInterface.OnClickListener {
        private int type;
        private long id;
        private String name;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Arguments are read only on first creation; after recreation, the values stored by
            // onSaveInstanceState are used.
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
            String msg = null;
            int title = 0;
            // A type other than these two cases leaves the title as 0 and the message as null.
            switch (type) {
                case Contract.TYPE_TASKS_DELETE_PROJECT: // delete project
                    title = R.string.dialog_delete_project_title;
                    msg = getString(R.string.dialog_delete_project_msg, name);
                    break;
                case Contract.TYPE_TASKS_DELETE_TAGS: // delete tag
                    title = R.string.dialog_delete_tag_title;
                    msg = getString(R.string.dialog_delete_tag_msg, name);
                    break;
            }
            builder.setMessage(msg).setTitle(title);
            builder.setPositiveButton(android.R.string.ok, this);
            builder.setNegativeButton(android.R.string.cancel, null);
            return builder.create();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Builds the request body with the same builders used for adding; params stays null
            // for any other type.
            String params = null;
            switch (type) {
                case Contract.TYPE_TASKS_DELETE_PROJECT:
                    Builder.TaskAddProBuilder builder = new Builder.TaskAddProBuilder();
                    builder.setProject(id);
                    params = builder.build().toString();
                    break;
                case Contract.TYPE_TASKS_DELETE_TAGS:
                    Builder.TaskAddTagBuilder deleteTag = new Builder.TaskAddTagBuilder();
                    deleteTag.setTag(id);
                    params = deleteTag.build().toString();
                    break;
            }
            // The parent must be a CreateTaskFragment, so this dialog has to be shown through that
            // fragment's child manager; with no parent, the click does nothing.
            CreateTaskFragment frag = (CreateTaskFragment) getParentFragment();
            if (frag != null)
                frag.updateTask(type, params);
        }
    }

    protected void showDeleteProjectDialog(LoadTaskContextTask.Project project) {

        // List.remove(Object) drops only the first matching id, so an id added twice still stays
        // once; an id that is absent leaves the list unchanged.
        mProList.remove(Long.valueOf(project.id));

    }

    protected void showDeleteTagDialog(LoadTaskContextTask.Tag tag) {
        // Same rule as for projects: one matching tag id is removed, if present.
        mTagList.remove(Long.valueOf(tag.id));
    }

    private void openAddProjectDialog() {
        // The list is read back through the keyed view tag, which is the same object as mProList;
        // for example, [4, 9] becomes long[]{4, 9}, while an empty list becomes null rather than
        // an empty array.
        ArrayList<Long> idsList = (ArrayList<Long>) mProjectsLayout.getTag(R.id.task_projects_id);
        long[] ids = null;
        if (idsList != null && idsList.size() > 0) {
            ids = new long[idsList.size()];
            int i = 0;
            for (long id : idsList) {
                ids[i] = id;
                i++;
            }
        }
        SingleChoiceDialog fragment = new SingleChoiceDialog();
        Bundle args = new Bundle();
        // add-project dialog type
        args.putInt("extra_type", Contract.TYPE_TASKS_ADD_PROJECT);
        args.putLong("extra_aid", mWorkspaceId);
        args.putLongArray("extra_oids", ids);
        fragment.setArguments(args);
        // Shown with the child fragment manager, so this fragment is the dialog's parent fragment.
        fragment.show(getChildFragmentManager(), "add_pro_dialog");
    }

    private void openAddTagDialog() {

        // Same conversion as in openAddProjectDialog, here from mTagList.
        ArrayList<Long> idsList = (ArrayList<Long>) mTagsLayout.getTag(R.id.task_tags_id);
        long[] ids = null;
        if (idsList != null && idsList.size() > 0) {
            ids = new long[idsList.size()];
            int i = 0;
            for (long id : idsList) {
                ids[i] = id;
                i++;
            }
        }
        SingleChoiceDialog fragment = new SingleChoiceDialog();
        Bundle args = new Bundle();
        // add-tag dialog type
        args.putInt("extra_type", Contract.TYPE_TASKS_ADD_TAGS);
        args.putLong("extra_aid", mWorkspaceId);
        args.putLongArray("extra_oids", ids);
        fragment.setArguments(args);
        fragment.show(getChildFragmentManager(), "add_tag_dialog");

    }

    private void openAssigneeDialog(View v) {
        // The view argument is not read; the icon and the name open the same user picker, scoped
        // by the workspace id.
        UserDialogFragment fragment = new UserDialogFragment();
        Bundle args = new Bundle();
        args.putLong("extra_aid", mWorkspaceId);
        fragment.setArguments(args);
        fragment.show(getChildFragmentManager(), "add_user_dialog");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the default tags that hold the loaded Task are cleared; the keyed id lists stay,
        // and onCreateView sets them again on new views.
        mTaskAssigneeIcon.setTag(null);
        mProjectsLayout.setTag(null);
        mTagsLayout.setTag(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps an assignee status to a spinner index: today gives 1, upcoming 2, later 3, and inbox,
     * null or any other value gives 0; getPriority goes the other way.
     */
    private int getPriorityPosition(String status) {
        int position = 0;
        if (!"inbox".equals(status)) {
            if ("today".equals(status)) {
                position = 1;
            } else if ("upcoming".equals(status)) {
                position = 2;
            } else if ("later".equals(status)) {
                position = 3;
            }
        }
        return position;
    }

    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public void onClick(View v) {
        // A single listener for all wired views, dispatched by view id.
        switch (v.getId()) {
            case R.id.save_btn:
                saveTask();
                break;
            case R.id.cancel_btn:
                // Cancel finishes the host activity if the fragment is still attached, and nothing
                // is sent.
                Activity a = getActivity();
                if (a != null)
                    a.finish();
                break;
            case R.id.taskAssigneeIcon:
            case R.id.taskAssigneeView:
                openAssigneeDialog(v);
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
                // Attachments open with the title as currently typed.
                String name = mTaskTitleET.getText().toString();
                Utils.openAttachmentActivity(getActivity(), mWorkspaceId, name);
                break;
        }
    }

    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (!mOnce) {
            mOnce = true;
            Date date = null;
            // all -1 means the due date was cleared
            if (!(year == -1 && monthOfYear == -1 && dayOfMonth == -1)) {
                // Date's deprecated constructor takes years since 1900 and a zero-based month, so
                // 1900 is subtracted from the picker's year.
                date = new Date(year - 1900, monthOfYear, dayOfMonth);
            }

            TextView v = mTaskDueDateView;
            // A cleared date puts back the placeholder text, which updateDueDate turns into
            // Builder.NULL.
            if (date == null) {

                v.setText(R.string.add_due_date);
                v.setTextColor(getResources().getColor(android.R.color.primary_text_light));

            } else {
                v.setText(Utils.formatDueDate(date));
                if (System.currentTimeMillis() > date.getTime()) {
                    mTaskDueDateView.setTextColor(Color.RED);
                } else {
                    mTaskDueDateView.setTextColor(Utils.GREEN);
                }
            }
            // mDueDate is taken from the view text, so whatever formatDueDate produces is the
            // value saveTask sends.
            updateDueDate(v.getText().toString());
        }
    }

    private void addDueDate(TextView v) {
        // Reset so that the next onDateSet is applied.
        mOnce = false;
        // The current view text seeds the picker; when getDueOnDate returns null, today's date is
        // used instead.
        Date selectedDate = Utils.getDueOnDate(v.getText().toString());
        if (selectedDate == null) {
            selectedDate = new Date();
        }
        // getYear counts years since 1900 and getMonth is zero-based; both are passed unchanged
        // under the extr_ keys.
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

    private void openStoryActivity() {
        Intent intent = new Intent();
        // Opens the stories screen for mWorkspaceId, with the typed title as its text.
        intent.setClass(getActivity(), StoryActivity.class);
        intent.putExtra("extra_aid", mWorkspaceId);
        intent.putExtra("extra_text", mTaskTitleET.getText().toString());
        startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.task, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save sends the form; unlisted items return false so other handlers can take them.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.ic_menu_save:
                saveTask();
                break;
            case R.id.ic_menu_copy:
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    private void checkTaskTitleAndNotes() {
        // Sends title and notes as an update with no receiver, so it never changes mUpdateCount or
        // the progress indicator.
        String params = getTitleOrNotesParams();
        if (params != null) {
            Utils.updateData(null, mWorkspaceId, Contract.TYPE_TASKS_UPDATE, params);
        }
    }

    private String getTitleOrNotesParams() {
        String title = mTaskTitleET.getText().toString();
        String notes = mTaskNotesET.getText().toString();
        Builder.TaskBuilder builder = Builder.getTaskBuilder();
        builder.setName(title);
        builder.setNotes(notes);
        return builder.build().toString();
    }

    /**
     * Builds the create request from the form, with the projects and tags of the chips. The
     * workspace is always sent. completed is sent only when it is true.
     */
    private void saveTask() {
        Builder.TaskBuilder builder = Builder.getTaskBuilder();
        String title = mTaskTitleET.getText().toString();
        String notes = mTaskNotesET.getText().toString();
        boolean completed = mTaskTitleCB.isChecked();
        builder.setName(title);
        builder.setNotes(notes);
        builder.setWorkspace(mWorkspaceId);
        if (completed) {
            builder.setCompleted(true);
        }
        // The assignee tag is a Long set by setTaskData or setAssignee; null or 0 means no
        // assignee. The status is added only when the assignee is the current user, which is also
        // when the spinner is enabled.
        Long assignee = (Long) mTaskAssigneeView.getTag();
        if (assignee != null && assignee != 0) {
            builder.setAssigneeId(assignee);
            if (assignee == App.getMeAid()) {
                builder.setAssigneeStatus(getPriority());
            }
        }
        // Builder.NULL marks a cleared due date, which is left out of the request.
        if (!Builder.NULL.equals(mDueDate)) {
            builder.setDueOn(mDueDate);
        }
        // Every chosen project id and then every tag id is added, in list order.
        for (Long id : mProList) {
            builder.addProject(id);
        }
        for (Long id : mTagList) {
            builder.addTag(id);
        }
        String params = builder.build().toString();
        // update type 5 creates the task
        updateTask(Contract.TYPE_TASKS_ADD, params);
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Sends only the completed flag as an update, through the counted path of updateTask.
        Builder.TaskBuilder builder = Builder.getTaskBuilder();
        String params = builder.setCompleted(isChecked).build().toString();
        updateTask(Contract.TYPE_TASKS_UPDATE, params);
    }

    private void updateTask(int type, String params) {
        updateTask(null, type, params);
    }

    /**
     * A supplied receiver replaces the default one entirely, so it must decrement mUpdateCount
     * itself, as updateAssigneeStatus's callback does.
     */
    private void updateTask(ResultReceiver rr, int type, String params) {
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Each result lowers the count, and the indicator hides only when no request is
                // left outstanding.
                if (mUpdateCount.decrementAndGet() <= 0) {
                    setProgressBarVisibility(false);
                }
                // On success, the id returned under extra_aid opens the details screen, this
                // activity finishes, and a toast appears at the top; otherwise the returned error
                // text is shown.
                if (resultCode == ApiHandler.STATUS_OK) {
                    Intent intent = new Intent(getActivity(), TaskDetailsActivity.class);
                    intent.putExtra("extra_aid", resultData.getLong("extra_aid"));
                    getActivity().startActivity(intent);
                    getActivity().finish();
                    Toast t = Toast.makeText(getActivity(), R.string.create_task_success,
                            Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.TOP, t.getXOffset(), t.getYOffset());
                    t.show();
                } else {
                    String errorMsg = resultData.getString("extra_error_msg");
                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // The count rises before the request is sent, so a result that arrives at once still finds
        // it raised.
        mUpdateCount.addAndGet(1);
        Utils.updateData(rr != null ? rr : receiver, mWorkspaceId, type, params);
        setProgressBarVisibility(true);
    }

    public void setProgressBarVisibility(boolean visibile) {
        // Needs an ActionBarActivity host; when the fragment is detached there is no activity, and
        // the call is skipped.
        ActionBarActivity activity = (ActionBarActivity) getActivity();
        if (activity != null)
            activity.setSupportProgressBarIndeterminateVisibility(visibile);
    }

    protected void updateDueDate(String date) {
        // Unchanged text returns early and leaves mDueDate as it is.
        if (mDueDate != null) {
            if (mDueDate.equals(date)) {
                return;
            }
        }
        // Empty text and the placeholder both map to Builder.NULL; any other text, such as a
        // formatted date, is kept as it is.
        if (TextUtils.isEmpty(date)) {
            mDueDate = Builder.NULL;
        } else if (date.equals(getResources().getString(R.string.add_due_date))) {
            mDueDate = Builder.NULL;
        } else {
            mDueDate = date;
        }

    }

    @Override
    public void setAssignee(long id, String name) {
        // The id stored here is the one saveTask sends, and the priority spinner is enabled only
        // when it is the current user.
        mTaskAssigneeView.setTag(id);
        mTaskAssigneeView.setText(name);
        if (id == App.getMeAid()) {
            mTaskPriorityView.setEnabled(true);
        } else {
            mTaskPriorityView.setEnabled(false);
        }
        // LoadIconTask loads the chosen user's icon into the assignee icon view.
        new LoadIconTask(id, name, mTaskAssigneeIcon).execute();
    }

    private void updateAssigneeStatus(final String status) {
        String params = null;
        Builder.TaskBuilder builder = Builder.getTaskBuilder();
        params = builder.setAssigneeStatus(status).build().toString();
        // This callback does its own decrement because updateTask sends it in place of the default
        // receiver; on success, the new status is kept in the spinner's tag.
        ResultReceiver callback = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (mUpdateCount.decrementAndGet() <= 0) {
                    setProgressBarVisibility(false);
                }
                if (resultCode == ApiHandler.STATUS_OK) {
                    mTaskPriorityView.setTag(status);
                }
            }
        };
        updateTask(callback, Contract.TYPE_TASKS_UPDATE, params);
    }

    private String getPriority() {
        // The selected label is lowercased to form the status, so Today gives today, and the label
        // No priority maps to inbox.
        String status = mTaskPriorityView.getSelectedItem().toString().toLowerCase();
        if (status.equals("no priority")) {
            status = "inbox";
        }
        return status;
    }

    @Override
    public void addTagOrProToTask(int type, long id, String name) {
        // Appends the id to the matching list, then inflates a chip that holds a Project or Tag
        // with that id and name, so a click can remove both the view and the id.
        switch (type) {
            case Contract.TYPE_TASKS_ADD_PROJECT: // add project
                mProList.add(id);
                TextView proView = (TextView) mInflater.inflate(R.layout.projects_item,
                        mProjectsLayout, false);
                proView.setText(name);
                LoadTaskContextTask.Project pro = new LoadTaskContextTask.Project();
                pro.id = id;
                pro.name = name;
                proView.setTag(pro);
                proView.setOnClickListener(mTagsAndProjectsDeleteListener);
                // Index 0 puts the newest project chip first in its layout.
                mProjectsLayout.addView(proView, 0);
                Builder.TaskAddProBuilder builder = Builder.getTaskAddProBuilder();
                builder.setProject(id).build().toString();
                break;
            case Contract.TYPE_TASKS_ADD_TAGS: // add tag
                mTagList.add(id);
                TextView tagView = (TextView) mInflater.inflate(R.layout.tags_item, mTagsLayout,
                        false);
                tagView.setText(name);
                LoadTaskContextTask.Tag tag = new LoadTaskContextTask.Tag();
                tag.id = id;
                tag.name = name;
                tagView.setTag(tag);
                tagView.setOnClickListener(mTagsAndProjectsDeleteListener);
                // Index 0 puts the newest tag chip first in its layout.
                mTagsLayout.addView(tagView, 0);
                Builder.TaskAddTagBuilder addTag = Builder.getTaskAddTagBuilder();
                addTag.setTag(id).build().toString();

                break;
        }
    }
}
