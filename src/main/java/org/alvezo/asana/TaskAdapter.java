/*
 * Binds task rows from a cursor into list_item_task views for a list. Each bind wraps the cursor's
 * current row in a Task and tags the row and its child views with it, so the TaskFragment passed
 * to the constructor can tell which task was touched when a row is clicked or its checkbox
 * changes. Names ending in ':' become compact heading rows with their controls hidden. Other rows
 * get a due-date label, a completion checkbox, and a LoadTaskContextInList run for their assignee,
 * projects and tags. setSelectedTask records the id that bindView highlights.
 */
package org.alvezo.asana;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import org.alvezo.asana.api.Utils;
import org.alvezo.asana.model.Task;

public class TaskAdapter extends CursorAdapter {
    /**
     * Attached only to non-heading rows, so the click listener always receives a row view whose
     * tag is a Task.
     */
    private final View.OnClickListener mOnClickListener;
    private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
    LayoutInflater mLayoutInflater;
    /**
     * Compared with each bound task's aid. It is 0 until setSelectedTask is called.
     */
    private long mSelectedTaskId;

    public TaskAdapter(Context context, TaskFragment listener) {
        // The adapter starts with no cursor until swapCursor is called. Flags 0 turn off both
        // auto-requery and content-observer registration, so refreshes come from the owner
        // swapping in new cursors.
        super(context, null, 0);
        mOnClickListener = listener;
        mOnCheckedChangeListener = listener;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the ListView adds the row itself. The parent is passed
        // only so the row gets the right layout params.
        return mLayoutInflater.inflate(R.layout.list_item_task, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Recycled rows may still be selected from a previous task, so selection is cleared before
        // it is recomputed.
        view.setSelected(false);
        ViewHolder holder;
        Object tag = view.getTag();
        if (tag instanceof ViewHolder) {
            holder = (ViewHolder) tag;
        } else {
            holder = new ViewHolder();
            holder.mTitleView = (TextView) view.findViewById(android.R.id.text1);
            holder.mDueOnView = (TextView) view.findViewById(R.id.task_due_date);
            holder.mAssigneeIV = (NetworkImageView) view.findViewById(
                    R.id.task_assignee_iv);
            holder.mCompletedCB = (CheckBox) view.findViewById(R.id.task_completed_cb);
            holder.mProjectsLayout = (LinearLayout) view.findViewById(
                    R.id.projects_layout);
            holder.mTagsLayout = (LinearLayout) view.findViewById(
                    R.id.tags_layout);
            holder.mTaskCtxLayout = view.findViewById(R.id.task_ctx_layout);
        }
        // wrap the cursor in an object to improve code readability
        Task task = new Task(cursor);
        // Tags every child view with the task, so listeners that are handed a child view, such as
        // the checkbox in TaskFragment.onCheckedChanged, can recover the Task.
        holder.setTag(task);
        // TaskFragment.onClick reads this row tag to find the clicked task.
        view.setTag(task);
        // This runs on every bind, so the highlight follows the task through view recycling rather
        // than sticking to a view.
        if (mSelectedTaskId == task.getAid()) {
            view.setSelected(true);
        }
        String name = task.getName();
        holder.mTitleView.setText(name);
        // names ending with ':' are section headings
        if (name.endsWith(":")) {
            // A minimum height of 1 lets a heading shrink to its text height. The else branch
            // restores the normal minimum, because a recycled view may switch between heading and
            // task.
            view.setMinimumHeight(1);
            holder.mTaskCtxLayout.setVisibility(View.GONE);
            holder.mCompletedCB.setVisibility(View.GONE);
            holder.mAssigneeIV.setVisibility(View.GONE);
            // With a null listener, taps on headings are not routed to TaskFragment.onClick.
            view.setOnClickListener(null);
            view.setBackgroundResource(R.color.heading_bg_color);
        } else {
            view.setOnClickListener(mOnClickListener);
            view.setBackgroundResource(R.drawable.activated_background);
            view.setMinimumHeight(mContext.getResources().getDimensionPixelOffset(
                    R.dimen.list_min_height));
            holder.mTaskCtxLayout.setVisibility(View.VISIBLE);
            holder.mCompletedCB.setVisibility(View.VISIBLE);
            holder.mAssigneeIV.setVisibility(View.VISIBLE);
            // Relative labels are checked first. Otherwise a positive timestamp is formatted and 0
            // or a negative value shows an empty label, so a due_on of 0 displays nothing.
            long due_on = task.getDue_on();
            if (Utils.isToday(due_on)) {
                holder.mDueOnView.setText(R.string.today);
            } else if (Utils.isTomorrow(due_on)) {
                holder.mDueOnView.setText(R.string.tomorrow);
            } else if (Utils.isYesterday(due_on)) {
                holder.mDueOnView.setText(R.string.yesterday);
            } else {

                String dueOn;
                if (due_on > 0) {
                    dueOn = Utils.formatDueOn(due_on);
                } else {
                    dueOn = "";
                }
                holder.mDueOnView.setText(dueOn);
            }
            boolean completed = task.getCompleted();
            // The listener is removed before setChecked so that restoring a recycled checkbox's
            // state does not fire onCheckedChanged, which would send an update request for the
            // task.
            holder.mCompletedCB.setOnCheckedChangeListener(null);
            holder.mCompletedCB.setChecked(completed);
            holder.mCompletedCB.setOnCheckedChangeListener(mOnCheckedChangeListener);
            long assignee_id = task.getAssignee_id();
            if (assignee_id > 0) {
                holder.mAssigneeIV.setTag(task);
            }
            // Clears chips left by the task this view last showed, before a new load is started
            // for this task.
            holder.mProjectsLayout.removeAllViews();
            holder.mProjectsLayout.setTag(task);
            holder.mTagsLayout.removeAllViews();
            holder.mTagsLayout.setTag(task);
            // A new loader runs each time a non-heading row is bound, including rebinds caused by
            // notifyDataSetChanged.
            new LoadTaskContextInList(task, holder.mAssigneeIV,
                    holder.mProjectsLayout, holder.mTagsLayout).execute();
        }
    }

    /**
     * Only stores the id. Rows show the change at their next bindView, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedTask(long aid) {
        mSelectedTaskId = aid;

    }

    /**
     * Holds the child views of one row.
     */
    static class ViewHolder {
        TextView mTitleView;

        TextView mDueOnView;

        CheckBox mCompletedCB;

        NetworkImageView mAssigneeIV;

        View mTaskCtxLayout;

        LinearLayout mProjectsLayout;

        LinearLayout mTagsLayout;

        /**
         * Points all seven child views at the same Task instance.
         */
        public void setTag(Task task) {
            mAssigneeIV.setTag(task);
            mCompletedCB.setTag(task);
            mDueOnView.setTag(task);
            mProjectsLayout.setTag(task);
            mTagsLayout.setTag(task);
            mTaskCtxLayout.setTag(task);
            mTitleView.setTag(task);
        }

    }
}
