/*
 * Extends LoadTaskContextTask to fill a task detail screen once the task's context is loaded: the
 * assignee's icon, then one clickable chip per tag and per project. The chips share one click
 * listener and carry their Tag or Project object as view tag, and each layout keeps a list of the
 * shown ids under its own view-tag key, refilled on every run.
 */
package org.alvezo.asana;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import org.alvezo.asana.model.Task;

public class LoadTaskContextInDetails extends LoadTaskContextTask {
    private final View.OnClickListener mClickListener;

    public LoadTaskContextInDetails(Task task, NetworkImageView iv, ViewGroup projectsLayout, ViewGroup tagsLayout, View.OnClickListener listener) {
        super(task, iv, projectsLayout, tagsLayout);
        mClickListener = listener;
    }

    @Override
    protected void onPostExecute(TaskContext result) {
        super.onPostExecute(result);
        if (result == null) return;
        // Results are applied only while the projects layout is still tagged with this task, so a
        // late result for a task no longer shown there changes nothing.
        if (mTask.equals(mProjectsLayout.getTag())) {
            // process assignee
            if (result.assigneeIconUrl != null && mAssigneeIcon != null) {
                mAssigneeIcon.setImageUrl(result.assigneeIconUrl, App.getImageLoader());
            }
            LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // process tags
            mTagsLayout.removeAllViews();
            // tag ids
            ArrayList<Long> tagIds;
            // The id list is created once per layout and reused, cleared before each refill, so
            // anything holding the same list sees the current ids.
            Object t = mTagsLayout.getTag(R.id.task_tags_id);
            if (t instanceof ArrayList) {
                tagIds = (ArrayList<Long>) t;
            } else {
                tagIds = new ArrayList<Long>();
                mTagsLayout.setTag(R.id.task_tags_id, tagIds);
            }
            tagIds.clear();

            // if there are some tags
            if (!result.tags.isEmpty()) {
                for (Tag tag : result.tags) {
                    TextView tv = (TextView) inflater.inflate(R.layout.tags_item, mTagsLayout, false);
                    tv.setText(tag.name);
                    tagIds.add(tag.id);
                    tv.setTag(tag);
                    tv.setOnClickListener(mClickListener);
                    // Each chip is inserted at index 0, so the display order is the reverse of
                    // result order: tags A, B, C appear as C, B, A, while tagIds stays A, B, C.
                    mTagsLayout.addView(tv, 0);
                }
            } else {
                // With no tags a hint layout is shown instead, and tagIds stays empty.
                View tips = inflater.inflate(R.layout.add_tag_tips, mTagsLayout, false);
                mTagsLayout.addView(tips);
            }


            // process projects
            mProjectsLayout.removeAllViews();
            //project ids
            ArrayList<Long> projectIds;
            t = mProjectsLayout.getTag(R.id.task_projects_id);
            if (t instanceof ArrayList) {
                projectIds = (ArrayList<Long>) t;
            } else {
                projectIds = new ArrayList<Long>();
                mProjectsLayout.setTag(R.id.task_projects_id, projectIds);
            }
            projectIds.clear();
            if (!result.projects.isEmpty()) {
                for (Project pro : result.projects) {
                    TextView tv = (TextView) inflater.inflate(R.layout.projects_item, mProjectsLayout, false);
                    tv.setText(pro.name);
                    tv.setTag(pro);
                    projectIds.add(pro.id);
                    tv.setOnClickListener(mClickListener);
                    mProjectsLayout.addView(tv, 0);
                }
            } else {
                View tips = inflater.inflate(R.layout.add_project_tips, mProjectsLayout, false);
                mProjectsLayout.addView(tips);
            }
        }
    }
}
