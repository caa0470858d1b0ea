/*
 * Fetches one project with a GET to /projects/{id} that has no body; ProjectGetByIdRequest stores
 * the reply.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class ProjectGetByIdHandler extends ApiHandler {
    private final long mProjectId;

    public ProjectGetByIdHandler(Context ctx, ResultReceiver callback, long id) {
        // No id is passed to super, so mId stays NO_ID and callbacks report -1 under extra_aid;
        // the project id is kept in mProjectId.
        super(ctx, callback);
        mProjectId = id;
    }

    public int getHttpMethod() {
        return Request.Method.GET;
    }

    public String getHttpUrl() {
        // For example, mProjectId 42 gives .../projects/42.
        return String.format("https://app.asana.com/api/1.0" + "/projects/%1$d", mProjectId);
    }

    public long getProjectId() {
        return mProjectId;
    }

    @Override
    public ApiRequest<ProjectGetByIdHandler> getRequest() {
        return new ProjectGetByIdRequest(this, getHttpMethod(), getHttpUrl(),
                null, this, this);
    }
}
