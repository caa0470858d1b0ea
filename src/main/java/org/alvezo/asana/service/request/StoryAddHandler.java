/*
 * Posts a new story to the task whose id was given at construction, with the body from
 * getRequestData, and parses the reply through StoryAddRequest. The handler is both listener and
 * error listener.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class StoryAddHandler extends ApiHandler {

    public StoryAddHandler(Context context, ResultReceiver receiver, long id) {
        super(context, receiver, id);
    }

    public int getHttpMethod() {
        return Request.Method.POST;
    }

    public String getHttpUrl() {
        // The id here is a task id, not a story id: id 15 gives .../tasks/15/stories.
        return "https://app.asana.com/api/1.0" + String.format("/tasks/%1$d/stories", mId);
    }

    @Override
    public ApiRequest<StoryAddHandler> getRequest() {

        return new StoryAddRequest(this, getHttpMethod(), getHttpUrl(), getRequestData(), this, this);
    }


}
