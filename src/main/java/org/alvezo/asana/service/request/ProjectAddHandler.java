/*
 * Creates a project by POSTing the JSON body set through setRequestData; ProjectAddRequest stores
 * the reply.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class ProjectAddHandler extends ApiHandler {

    public ProjectAddHandler(Context ctx, ResultReceiver callback) {
        super(ctx, callback);
    }

    public int getHttpMethod() {
        return Request.Method.POST;
    }

    public String getHttpUrl() {
        return "https://app.asana.com/api/1.0" + "/projects";
    }

    @Override
    public ApiRequest<?> getRequest() {
        // getRequestData throws a RuntimeException if setRequestData was not called first.
        return new ProjectAddRequest(this, getHttpMethod(), getHttpUrl(), getRequestData(), this, this);
    }
}
