/*
 * Builds the call that adds followers to one task. The constructor fixes the task id, getHttpUrl
 * puts that id into the path, and getRequest packs method, URL and body into a
 * TaskAddFollowerRequest that parses the reply.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

import org.json.JSONException;

/**
 * Posts to /tasks/{mTaskId}/addFollowers with getRequestData() as the body. TaskAddFollowerRequest
 * handles the response.
 */
public class TaskAddFollowerHandler extends ApiHandler {
    /**
     * Set once in the constructor; it drives both the URL and getId.
     */
    private final long mTaskId;

    public TaskAddFollowerHandler(Context ctx, ResultReceiver callback, long id) {
        super(ctx, callback);
        mTaskId = id;
    }

    public int getHttpMethod() {
        return Request.Method.POST;
    }

    public String getHttpUrl() {
        // With mTaskId 42 the URL is ".../api/1.0/tasks/42/addFollowers"; %1$d writes the long in
        // plain decimal.
        return "https://app.asana.com/api/1.0" + String.format("/tasks/%1$d/addFollowers", mTaskId);
    }

    @Override
    public long getId() {
        return mTaskId;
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
        // A new request is built on each call, and this handler is passed twice so that it
        // receives both the parsed Integer and any VolleyError.
        return new TaskAddFollowerRequest(this, getHttpMethod(),
                getHttpUrl(), getRequestData(), this, this);
    }


}
