/*
 * Fetches one task with a GET on /tasks/{id}. The id is fixed at construction, and
 * TaskGetByIdRequest parses the reply.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

public class TaskGetByIdHandler extends ApiHandler {

    private final long mID;

    public TaskGetByIdHandler(Context ctx, ResultReceiver callback, long id) {
        super(ctx, callback);
        mID = id;
    }

    public int getHttpMethod() {
        return com.android.volley.Request.Method.GET;
    }

    public String getHttpUrl() {
        return "https://app.asana.com/api/1.0" + String.format("/tasks/%1$d", mID);
    }

    @Override
    public long getId() {
        return mID;
    }

    @Override
    public ApiRequest<TaskGetByIdHandler> getRequest() {
        // A GET sends no body, so null replaces getRequestData().
        return new TaskGetByIdRequest(this, getHttpMethod(),
                getHttpUrl(), null, this, this);
    }


}
