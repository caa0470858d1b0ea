/*
 * Builds a POST to the setParent endpoint of the task whose id was given at construction, carrying
 * the body from getRequestData. The handler itself receives the result of SetTaskParentRequest.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class SetTaskParentHandler extends ApiHandler {

    public SetTaskParentHandler(Context context, ResultReceiver receiver, long id) {
        super(context, receiver, id);
    }

    public int getHttpMethod() {
        return Request.Method.POST;
    }

    public String getHttpUrl() {
        // Example: id 15 gives .../tasks/15/setParent.
        return "https://app.asana.com/api/1.0" + String.format("/tasks/%1$d/setParent", mId);
    }


    @Override
    public ApiRequest<?> getRequest() {
        return new SetTaskParentRequest(this, getHttpMethod(), getHttpUrl(), getRequestData(), this, this);
    }


}
