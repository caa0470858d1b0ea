/*
 * Describes the HTTP call that fetches users with their name, email, id and 60x60 photo, and
 * produces the UsersRequest that parses the reply. The stored workspace id picks between the
 * global user list and one workspace's members. The handler itself is handed to the request as
 * both the success and the error listener.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class UsersHandler extends ApiHandler {
    private final long mWorkspaceId;

    public UsersHandler(Context context, ResultReceiver resultReceiver, long workspaceId) {
        super(context, resultReceiver, workspaceId);
        mWorkspaceId = workspaceId;
    }

    public int getHttpMethod() {
        return Request.Method.GET;
    }

    public String getHttpUrl() {
        String url = "https://app.asana.com/api/1.0";
        String parames;
        if (mWorkspaceId == NO_ID) {
            parames = "?opt_fields=name,email,id,photo,photo.image_60x60";
            return url + "/users" + parames;
        } else {
            parames = "?opt_fields=name,email,id,photo,photo.image_60x60";
            return url + String.format("/workspaces/%1$d/users" + parames, mWorkspaceId);
        }
    }

    public long getWorkspaceId() {
        return mWorkspaceId;
    }

    @Override
    public ApiRequest<?> getRequest() {
        return new UsersRequest(this, getHttpMethod(), getHttpUrl(),
                null, this, this);
    }
}
