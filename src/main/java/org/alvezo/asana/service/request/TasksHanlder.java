/*
 * Builds the GET request for a list of tasks in one of two modes: by project, or by workspace and
 * assignee. Each constructor sets only its own ids and leaves the others at NO_ID. getHttpUrl
 * picks the mode from the project id, and TasksRequest reads these ids back to decide which stored
 * tasks to compare against the response.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class TasksHanlder extends ApiHandler {

    protected long mProjectId = NO_ID;

    private long mWorkspaceId = NO_ID;

    private long mAssigneeID = NO_ID;

    public TasksHanlder(Context ctx, ResultReceiver callback, long pid) {
        // In project mode the project id is also the id handed to the super constructor.
        super(ctx, callback, pid);
        mProjectId = pid;
    }

    public TasksHanlder(Context ctx, ResultReceiver callback, long wid, long assignee) {
        // In workspace mode the workspace id goes to the super constructor and the project id
        // stays NO_ID, so getHttpUrl takes its second branch.
        super(ctx, callback, wid);
        mWorkspaceId = wid;
        mAssigneeID = assignee;
    }



    public long getWorkspaceId() {
        return mWorkspaceId;
    }


    public long getAssigneeId() {
        return mAssigneeID;
    }


    public long getProjectId() {
        return mProjectId;
    }

    public int getHttpMethod() {
        return Request.Method.GET;
    }

    public String getHttpUrl() {

        // opt_fields asks the API to include the listed task fields in the response. Project 7
        // gives /projects/7/tasks?opt_fields=...; workspace 3 with assignee 5 gives
        // /tasks?workspace=3&assignee=5&opt_fields=....
        return mProjectId != NO_ID
                ? "https://app.asana.com/api/1.0" + String
                        .format("/projects/%1$d/tasks?opt_fields=followers,followers.name,parent,parent.id,parent.name,completed_at,workspace,workspace.name,due_on,created_at,modified_at,notes,assignee,assignee.name,tags,tags.name,name,projects,projects.name,completed,assignee_status",
                                mProjectId)
                        : "https://app.asana.com/api/1.0" + String
                                .format("/tasks?workspace=%1$d&assignee=%2$d&opt_fields=followers,followers.name,parent,parent.id,parent.name,completed_at,workspace,workspace.name,due_on,created_at,modified_at,notes,assignee,assignee.name,tags,tags.name,name,projects,projects.name,completed,assignee_status",
                                        mWorkspaceId, mAssigneeID);
    }

    @Override
    public ApiRequest<?> getRequest() {
        return new TasksRequest(this, getHttpMethod(), getHttpUrl(), null,
                this, this);
    }
}
