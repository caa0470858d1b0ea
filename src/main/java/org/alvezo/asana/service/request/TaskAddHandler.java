package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

/**
 * Creates a task by posting getRequestData() to the task collection URL. No task id exists yet, so
 * it is built with none; TaskAddRequest sets the new task's id from the reply.
 */
public class TaskAddHandler extends ApiHandler {

    public TaskAddHandler(Context ctx, ResultReceiver callback) {
        super(ctx, callback);
    }

    public int getHttpMethod() {
        return Request.Method.POST;
    }

    public String getHttpUrl() {
        return "https://app.asana.com/api/1.0/tasks";
    }


    @Override
    public ApiRequest<?> getRequest() {
        return new TaskAddRequest(this, getHttpMethod(),
                getHttpUrl(), getRequestData(), this, this);
    }


}
