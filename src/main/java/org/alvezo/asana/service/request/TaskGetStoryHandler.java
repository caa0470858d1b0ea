/*
 * Builds the GET request for the stories of one task and hands it to TaskGetStoryRequest, passing
 * itself as handler, success listener and error listener. The task id comes from the super
 * constructor.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class TaskGetStoryHandler extends ApiHandler {

    public TaskGetStoryHandler(Context ctx, ResultReceiver callback, long id) {
        super(ctx, callback, id);
    }


    public int getHttpMethod() {
        return Request.Method.GET;
    }

    public String getHttpUrl() {
        // For task id 42 the URL ends in /tasks/42/stories.
        return "https://app.asana.com/api/1.0"
                + String.format("/tasks/%1$d/stories", mId);
    }

    @Override
    public ApiRequest<?> getRequest() {
        return new TaskGetStoryRequest(this, getHttpMethod(), getHttpUrl(),
                null, this, this);
    }



}
