/*
 * Loads one task's projects, tags and assignee photo URL from the app's content provider off the
 * main thread, and hands them as a TaskContext to onPostExecute, where subclasses fill the views.
 * Each stage runs only if its view is still tagged with the task: projects need the projects
 * layout, tags also need the tags layout, and the assignee lookup also needs a non-null icon view.
 * When the user row is missing or has no photo, a refresh of that user is requested through
 * Utils.updateData.
 */
package org.alvezo.asana;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import org.alvezo.asana.api.Utils;
import org.alvezo.asana.contentprovider.Provider;
import org.alvezo.asana.database.tables.ProjectTaskTable;
import org.alvezo.asana.database.tables.TaskTagTable;
import org.alvezo.asana.database.tables.UserTable;
import org.alvezo.asana.model.Task;
import org.alvezo.asana.service.Contract;

public class LoadTaskContextTask extends
        AsyncTask<Void, Void, LoadTaskContextTask.TaskContext> {

    /**
     * Compared with view tags to tell whether each view still belongs to this task.
     */
    Task mTask;
    NetworkImageView mAssigneeIcon;
    ViewGroup mTagsLayout;
    ViewGroup mProjectsLayout;

    /**
     * The projects layout comes before the tags layout in the parameters, the reverse of the field
     * order. The icon view may be null, which skips the assignee lookup.
     */
    public LoadTaskContextTask(Task task, NetworkImageView iv,
                               ViewGroup projectsLayout, ViewGroup tagsLayout) {
        mTagsLayout = tagsLayout;
        mProjectsLayout = projectsLayout;
        mAssigneeIcon = iv;
        mTask = task;
    }

    @Override
    protected LoadTaskContextTask.TaskContext doInBackground(Void... params) {
        // Returns null, not an empty context, when the projects layout has been retagged. The same
        // holds at the tags check below, so a result with only projects is never returned.
        if (mTask.equals(mProjectsLayout.getTag())) {
            TaskContext tc = new TaskContext();
            ContentResolver cr = App.getContext().getContentResolver();
            Cursor c = cr
                    .query(Provider.PROJECTTASK_CONTENT_URI,
                            ProjectTaskTable.ALL_COLUMNS, "taskid = " + mTask.getAid(),
                            null, null);
            while (c.moveToNext()) {
                Project pro = new Project();
                pro.name = c.getString(c.getColumnIndex("projectname"));
                pro.id = c.getLong(c.getColumnIndex("projectid"));
                tc.projects.add(pro);
            }
            // Any exception from closing the cursor is ignored so the load goes on.
            try {
                c.close();
            } catch (Exception e) {
            }
            if (mTask.equals(mTagsLayout.getTag())) {
                c = cr.query(Provider.TASKTAG_CONTENT_URI,
                        TaskTagTable.ALL_COLUMNS, "taskid = " + mTask.getAid(),
                        null, null);
                while (c.moveToNext()) {
                    Tag tag = new Tag();
                    tag.name = c.getString(c.getColumnIndex("tagname"));
                    tag.id = c.getLong(c.getColumnIndex("tagid"));
                    tc.tags.add(tag);
                }
                try {
                    c.close();
                } catch (Exception e) {
                }
                if (mAssigneeIcon != null && mTask.equals(mAssigneeIcon.getTag())) {
                    c = cr.query(Provider.USER_CONTENT_URI,
                            UserTable.ALL_COLUMNS, "aid = " + mTask.getAssignee_id(), null,
                            null);
                    tc.assigneeName = mTask.getAssignee_name();
                    // Request the assignee's data when no photo is stored locally
                    if (c.moveToFirst()) {
                        tc.assigneeIconUrl = c.getString(c.getColumnIndex("photo"));
                        if (TextUtils.isEmpty(tc.assigneeIconUrl) && mTask.getAssignee_id() != 0) {
                            Utils.updateData(null, mTask.getAssignee_id(), Contract.TYPE_USER_WITH_ID);
                        }
                    } else {
                        if (mTask.getAssignee_id() != 0) {
                            Utils.updateData(null, mTask.getAssignee_id(), Contract.TYPE_USER_WITH_ID);
                        }
                    }
                    try {
                        c.close();
                    } catch (Exception e) {
                    }
                }
                return tc;
            }
        }
        return null;
    }

    static class Tag {
        String name;
        long id;
    }

    /**
     * Result passed to onPostExecute. Both lists start empty, so callers can test them without
     * null checks.
     */
    static class TaskContext {
        ArrayList<Tag> tags = new ArrayList<LoadTaskContextTask.Tag>();
        ArrayList<Project> projects = new ArrayList<LoadTaskContextTask.Project>();
        String assigneeIconUrl;
        String assigneeName;

    }

    static class Project {
        String name;
        long id;
    }
}
