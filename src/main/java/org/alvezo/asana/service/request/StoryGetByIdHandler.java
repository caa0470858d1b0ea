/*
 * Fetches one story by the id given at construction with a bodyless GET, and hands the reply to
 * StoryGetByIdRequest. The handler receives the resulting status or error.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class StoryGetByIdHandler extends ApiHandler {

    public StoryGetByIdHandler(Context context, ResultReceiver receiver, long id) {
        super(context, receiver, id);
    }

    public int getHttpMethod() {
        return Request.Method.GET;
    }

    public String getHttpUrl() {
        // Example: id 88 gives .../stories/88.
        return "https://app.asana.com/api/1.0" + String.format("/stories/%1$d", mId);
    }

    @Override
    public ApiRequest<StoryGetByIdHandler> getRequest() {
        return new StoryGetByIdRequest(this, getHttpMethod(), getHttpUrl(), null, this, this);
    }


}
