/*
 * Fetches the subtasks of the task whose id was given at construction with a GET, and passes the
 * reply to SubtasksRequest. The id doubles as the parent id that SubtasksRequest reads back
 * through getId to clear old subtasks.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class SubtasksHandler extends ApiHandler {

    public SubtasksHandler(Context context, ResultReceiver receiver, long pid) {
        super(context, receiver, pid);
    }

    public int getHttpMethod() {
        return Request.Method.GET;
    }

    public String getHttpUrl() {
        // opt_fields asks for the parent, project, tag, follower and assignee details that each
        // subtask needs when stored through Utils.updateTask.
        return "https://app.asana.com/api/1.0"
                + String.format("/tasks/%1$d/subtasks?opt_fields=followers,followers.name,parent,parent.id," +
                "parent.name,completed_at,workspace,workspace.name,due_on,created_at,modified_at,notes," +
                "assignee,assignee.name,tags,tags.name,name,projects,projects.name,completed,assignee_status", mId);
    }

    @Override
    public ApiRequest<?> getRequest() {

        return new SubtasksRequest(this, getHttpMethod(), getHttpUrl(), null, this, this);
    }


}
