/*
 * Builds the GET request for the tags of one task, using the task id from the super constructor.
 * It returns a TaskGetTagRequest with itself as handler and both listeners.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class TaskGetTagHandler extends ApiHandler {

    public TaskGetTagHandler(Context ctx, ResultReceiver callback, long id) {
        super(ctx, callback, id);
    }


    public int getHttpMethod() {
        return Request.Method.GET;
    }

    public String getHttpUrl() {
        // For task id 42 the URL ends in /tasks/42/tags.
        return "https://app.asana.com/api/1.0"
                + String.format("/tasks/%1$d/tags", mId);
    }

    @Override
    public ApiRequest<?> getRequest() {
        return new TaskGetTagRequest(this, getHttpMethod(), getHttpUrl(),
                null, this, this);
    }

}
