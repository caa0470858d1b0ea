/*
 * Prepares the POST that puts a tag on a task. The task id forms the addTag path, and getTagId
 * recovers the tag id from the request body. TaskAddTagRequest then records the task-tag link
 * locally.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

import org.json.JSONException;

public class TaskAddTagHandler extends ApiHandler {
    private final long mId;

    public TaskAddTagHandler(Context ctx, ResultReceiver callback, long id) {
        super(ctx, callback);
        mId = id;
    }

    public int getHttpMethod() {
        return Request.Method.POST;
    }

    public String getHttpUrl() {
        // With mId 7 the URL ends in /tasks/7/addTag.
        return "https://app.asana.com/api/1.0" + String.format("/tasks/%1$d/addTag", mId);
    }

    @Override
    public long getId() {
        return mId;
    }

    /**
     * Reads data.tag from mData. A missing key or a non-numeric value is logged and turned into
     * NO_ID.
     */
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
        return new TaskAddTagRequest(this, getHttpMethod(),
                getHttpUrl(), getRequestData(), this, this);
    }


}
