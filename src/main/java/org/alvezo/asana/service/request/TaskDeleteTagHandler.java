/*
 * Prepares the POST that takes a tag off a task. The task id forms the removeTag path, and
 * getTagId reads the tag id from the request body. TaskDeleteTagRequest uses both ids to drop the
 * local link.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

import org.json.JSONException;

public class TaskDeleteTagHandler extends ApiHandler {
    private final long mId;

    public TaskDeleteTagHandler(Context ctx, ResultReceiver callback, long id) {
        super(ctx, callback);
        mId = id;
    }

    public int getHttpMethod() {
        return Request.Method.POST;
    }

    public String getHttpUrl() {
        // With mId 7 the URL ends in /tasks/7/removeTag.
        return "https://app.asana.com/api/1.0" + String.format("/tasks/%1$d/removeTag", mId);
    }

    @Override
    public long getId() {
        return mId;
    }

    /**
     * Reads data.tag from mData. On any JSON error it logs and returns NO_ID, which makes the
     * request skip the local delete.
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
        return new TaskDeleteTagRequest(this, getHttpMethod(),
                getHttpUrl(), getRequestData(), this, this);
    }


}
