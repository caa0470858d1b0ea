/*
 * Builds the GET request for the tasks carrying one tag, using the tag id from the super
 * constructor. It returns a TasksByTagRequest with itself as handler and both listeners.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class TasksByTagHandler extends ApiHandler {

    public TasksByTagHandler(Context ctx, ResultReceiver callback, long id) {
        super(ctx, callback, id);
    }




    public int getHttpMethod() {
        return Request.Method.GET;
    }

    public String getHttpUrl() {
        // For tag id 9 the URL ends in /tags/9/tasks.
        return "https://app.asana.com/api/1.0"
                + String.format(
                        "/tags/%1$d/tasks", mId);
    }

    @Override
    public ApiRequest<?> getRequest() {
        return new TasksByTagRequest(this, getHttpMethod(), getHttpUrl(),
                null, this, this);
    }



}
