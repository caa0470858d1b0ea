/*
 * Requests the list of projects that one task belongs to with a GET on /tasks/{id}/projects.
 * TaskGetProjectRequest rewrites the local links from the reply.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

public class TaskGetProjectHandler extends ApiHandler {
    private final long mId;

    public TaskGetProjectHandler(Context ctx, ResultReceiver callback, long id) {
        super(ctx, callback);
        mId = id;
    }

    public int getHttpMethod() {
        return com.android.volley.Request.Method.GET;
    }

    public String getHttpUrl() {
        return "https://app.asana.com/api/1.0" + String.format("/tasks/%1$d/projects", mId);
    }

    @Override
    public long getId() {
        return mId;
    }


    @Override
    public ApiRequest<?> getRequest() {
        // No request body is sent for this GET, hence the null.
        return new TaskGetProjectRequest(this, getHttpMethod(),
                        getHttpUrl(), null, this, this);
    }


}
