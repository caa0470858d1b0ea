/*
 * Sends a PUT to the tag with the id given at construction, carrying the body from getRequestData,
 * and parses the reply through TagUpdateRequest.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class TagUpdateHandler extends ApiHandler {

    public TagUpdateHandler(Context context, ResultReceiver receiver, long id) {
        super(context, receiver, id);
    }


    public int getHttpMethod() {
        return Request.Method.PUT;
    }

    public String getHttpUrl() {
        // Same URL shape as TagGetByIdHandler; only the method and body differ.
        return "https://app.asana.com/api/1.0" + String.format("/tags/%1$d", mId);
    }


    @Override
    public ApiRequest<?> getRequest() {
        return new TagUpdateRequest(this, getHttpMethod(), getHttpUrl(), getRequestData(), this, this);
    }


}
