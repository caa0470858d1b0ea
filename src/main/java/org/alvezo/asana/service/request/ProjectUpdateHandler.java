/*
 * Sends a PUT to the URL of the project whose id was given at construction, with the body from
 * getRequestData, and parses the reply through ProjectUpdateRequest. The handler passes itself as
 * both listener and error listener, so the parsed Integer status or the failure comes back to it.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class ProjectUpdateHandler extends ApiHandler {

    /**
     * Needed because the two-argument base constructor is used; getId returns this field.
     */
    private final long mProjectId;

    public ProjectUpdateHandler(Context context, ResultReceiver receiver, long id) {
        super(context, receiver);
        mProjectId = id;
    }

    public int getHttpMethod() {
        return Request.Method.PUT;
    }

    public String getHttpUrl() {
        return "https://app.asana.com/api/1.0" + String.format("/projects/%1$d", mProjectId);
    }

    @Override
    public long getId() {
        return mProjectId;
    }

    @Override
    public ApiRequest<?> getRequest() {
        return new ProjectUpdateRequest(this, getHttpMethod(), getHttpUrl(), getRequestData(), this, this);
    }


}
