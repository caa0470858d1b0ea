/*
 * Describes a GET for all workspaces, limited to the fields is_organization, name and id. It
 * creates the WorkspacesRequest that parses the reply, with this handler as both listeners.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class WorkspacesHandler extends ApiHandler {

    public WorkspacesHandler(Context context, ResultReceiver resultReceiver) {
        super(context, resultReceiver);
    }

    public int getHttpMethod() {
        return Request.Method.GET;
    }

    public String getHttpUrl() {
        String domain = "https://app.asana.com/api/1.0";
        return domain + "/workspaces" + "?opt_fields=is_organization,name,id";
    }

    @Override
    public ApiRequest<WorkspacesHandler> getRequest() {
        return new WorkspacesRequest(this, getHttpMethod(), getHttpUrl(),
                null, this, this);
    }
}
