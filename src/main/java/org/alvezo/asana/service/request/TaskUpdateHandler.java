/*
 * Builds the PUT request that updates one task, sending the body from getRequestData, and hands it
 * to TaskUpdateRequest. The task id is kept in this class's own field instead of going through the
 * super constructor, and getId is overridden to return it.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class TaskUpdateHandler extends ApiHandler{
    private final long mId;

    public TaskUpdateHandler(Context ctx, ResultReceiver callback,long id) {
        super(ctx, callback);
        mId = id;
    }


    public int getHttpMethod() {
        return Request.Method.PUT;
    }

    public String getHttpUrl() {
        return "https://app.asana.com/api/1.0"
                + String.format("/tasks/%1$d", mId);
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public ApiRequest<?> getRequest() {
        return new TaskUpdateRequest(this, getHttpMethod(), getHttpUrl(), getRequestData(),
                this, this);
    }



}
