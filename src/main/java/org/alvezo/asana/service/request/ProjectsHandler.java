/*
 * Builds a GET that lists either all projects or those of one workspace, and wraps it in a
 * ProjectsRequest with no body. The workspace id goes to the base class and is also kept in
 * mWorkspaceId. ProjectsRequest reads it back through getWorkspaceId to scope both the rows it
 * writes and the rows it deletes.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class ProjectsHandler extends ApiHandler {
    private final long mWorkspaceId;

    public ProjectsHandler(Context context, ResultReceiver receiver, long id) {
        super(context, receiver, id);
        mWorkspaceId = id;
    }

    public int getHttpMethod() {
        return Request.Method.GET;
    }

    public String getHttpUrl() {
        // NO_ID selects the unscoped list; any other value is treated as a workspace id.
        if (mWorkspaceId == NO_ID) {
            return "https://app.asana.com/api/1.0/projects";
        } else {
            // The opt_fields list names the fields, besides id, that ProjectsRequest.parse reads.
            // Example: id 7 gives .../workspaces/7/projects?opt_fields=...
            return "https://app.asana.com/api/1.0" + String.format("/workspaces/%1$d/projects?opt_fields=name,team,team.id,team.name,created_at", mWorkspaceId);
        }
    }

    public long getWorkspaceId() {
        return mWorkspaceId;
    }

    @Override
    public ApiRequest<?> getRequest() {
        return new ProjectsRequest(this, getHttpMethod(), getHttpUrl(), null, this, this);
    }

}
