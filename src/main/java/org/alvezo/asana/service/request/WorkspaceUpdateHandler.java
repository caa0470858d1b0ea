/*
 * Describes a PUT to one workspace's endpoint, with a body taken from getRequestData(). It builds
 * the WorkspaceUpdateRequest that stores the result. The handler serves as both of that request's
 * listeners.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

/**
 * update workspace
 */
public class WorkspaceUpdateHandler extends ApiHandler {
    private final long mWorkspaceId;

    public WorkspaceUpdateHandler(Context context, ResultReceiver resultReceiver, long workspaceId) {
        super(context, resultReceiver);
        mWorkspaceId = workspaceId;
    }

    public int getHttpMethod() {
        return Request.Method.PUT;
    }

    public String getHttpUrl() {
        return "https://app.asana.com/api/1.0" + String.format("/workspaces/%1$d", mWorkspaceId);
    }

    public long getWorkspaceId() {
        return mWorkspaceId;
    }

    @Override
    public ApiRequest<?> getRequest() {
        return new WorkspaceUpdateRequest(this, getHttpMethod(), getHttpUrl(),
                getRequestData(), this, this);
    }
}
