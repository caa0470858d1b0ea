/*
 * Fetches a single tag by the id given at construction with a bodyless GET, and returns its status
 * to the handler through TagGetByIdRequest.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class TagGetByIdHandler extends ApiHandler {

    public TagGetByIdHandler(Context context, ResultReceiver receiver, long id) {
        super(context, receiver, id);
    }


    public int getHttpMethod() {
        return Request.Method.GET;
    }

    public String getHttpUrl() {
        // Example: id 21 gives .../tags/21.
        return "https://app.asana.com/api/1.0"
                + String.format("/tags/%1$d", mId);
    }

    @Override
    public ApiRequest<?> getRequest() {
        return new TagGetByIdRequest(this, getHttpMethod(), getHttpUrl(), null, this, this);
    }


}
