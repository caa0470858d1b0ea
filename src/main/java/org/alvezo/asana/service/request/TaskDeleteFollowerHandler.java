/*
 * Prepares the POST that removes followers from one task. The constructor's id forms the
 * removeFollowers path, and getRequest hands method, URL and body to TaskDeleteFollowerRequest.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

import org.json.JSONException;

public class TaskDeleteFollowerHandler extends ApiHandler {
    /**
     * The task id; it is fixed at construction and returned by getId.
     */
    private final long mId;

    public TaskDeleteFollowerHandler(Context ctx, ResultReceiver callback, long id) {
        super(ctx, callback);
        mId = id;
    }

    public int getHttpMethod() {
        return Request.Method.POST;
    }

    public String getHttpUrl() {
        // With mId 42 the URL ends in /tasks/42/removeFollowers.
        return "https://app.asana.com/api/1.0" + String.format("/tasks/%1$d/removeFollowers", mId);
    }

    @Override
    public long getId() {
        return mId;
    }

    public long getTagId() {
        long tid;
        try {
            tid = mData.getJSONObject("data").getLong("tag");
        } catch (JSONException e) {
            tid = NO_ID;
            e.printStackTrace();
        }

        return tid;
    }

    @Override
    public ApiRequest<?> getRequest() {
        // This handler is both the success listener and the error listener of the new request.
        return new TaskDeleteFollowerRequest(this, getHttpMethod(),
                getHttpUrl(), getRequestData(), this, this);
    }


}
