/*
 * Shows a task's tags, projects and assignee photo in a list row once the background load
 * finishes, changing only how the result is drawn. The result is applied only while the row's
 * projects layout is still tagged with the same task. Each list is cut to two names plus a
 * trailing "..." entry.
 */
package org.alvezo.asana;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import org.alvezo.asana.model.Task;

public class LoadTaskContextInList extends LoadTaskContextTask {
    public LoadTaskContextInList(Task task, NetworkImageView iv, LinearLayout projectsLayout, LinearLayout tagsLayout) {
        super(task, iv, projectsLayout, tagsLayout);
    }

    @Override
    protected void onPostExecute(TaskContext result) {
        super.onPostExecute(result);
        // A null result, or a layout now tagged with another task, means the row has moved on, so
        // nothing is drawn.
        if (result != null && mTask.equals(mProjectsLayout.getTag())) {
            if (result.assigneeIconUrl != null) {
                mAssigneeIcon.setImageUrl(result.assigneeIconUrl, App.getImageLoader());
            }
            LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Show at most two entries, followed by a "..." entry when there are more
            int count = 0;
            if (!result.tags.isEmpty()) {
                for (Tag tag : result.tags) {
                    // With tags A, B, C, D, count is 0 for A and 1 for B. C is then renamed "..."
                    // and shown at count 2, and the loop breaks, so D is never drawn. The rename
                    // changes the Tag object itself.
                    if (count == 2) {
                        tag.name = "...";
                    }
                    final TextView tagView = (TextView) inflater.inflate(R.layout.tag_item_in_list, mTagsLayout, false);
                    tagView.setText(tag.name);
                    mTagsLayout.addView(tagView);
                    if (count < 2) {
                        count++;
                    } else {
                        break;
                    }
                }
            }
            // Reset so projects get their own two-entry limit, separate from the tags.
            count = 0;
            if (!result.projects.isEmpty()) {
                for (Project pro : result.projects) {
                    if (count == 2) {
                        pro.name = "...";
                    }
                    final TextView proView = (TextView) inflater.inflate(R.layout.project_item_in_list, mProjectsLayout, false);
                    proView.setText(pro.name);
                    mProjectsLayout.addView(proView);
                    if (count < 2) {
                        count++;
                    } else {
                        break;
                    }
                }
            }
        }
    }
}
