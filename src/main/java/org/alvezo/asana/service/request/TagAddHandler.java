/*
 * Builds a POST that creates a tag, either inside a given workspace or at the top-level tags
 * endpoint, with the body from getRequestData. It parses the reply through TagAddRequest.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class TagAddHandler extends ApiHandler {

    public TagAddHandler(Context context, ResultReceiver receiver, long id) {
        super(context, receiver, id);
    }

    public TagAddHandler(Context context, ResultReceiver receiver) {
        super(context, receiver);
    }

    public int getHttpMethod() {
        return Request.Method.POST;
    }

    public String getHttpUrl() {
        // NO_ID picks .../tags; example: id 3 gives .../workspaces/3/tags.
        return (mId != NO_ID) ? "https://app.asana.com/api/1.0" + String.format("/workspaces/%1$d/tags", mId) :
                "https://app.asana.com/api/1.0/tags";
    }


    @Override
    public ApiRequest<TagAddHandler> getRequest() {
        return new TagAddRequest(this, getHttpMethod(), getHttpUrl(), getRequestData(), this, this);
    }


}
