/*
 * Builds the GET request for the teams of one organization. The id goes to the super constructor
 * and is also kept as mWorkspaceId. TeamRequest reads it through getWorkspaceId to fill each
 * team's organizationid.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class TeamHandler extends ApiHandler {

    private final long mWorkspaceId;

    public TeamHandler( Context ctx,
            ResultReceiver callback,long id ) {
        super(ctx, callback, id);
        mWorkspaceId = id;

    }


    public int getHttpMethod() {
        return Request.Method.GET;
    }

    public String getHttpUrl() {
        // For id 3 the URL ends in /organizations/3/teams.
        return "https://app.asana.com/api/1.0"
                + String.format("/organizations/%1$d/teams", mWorkspaceId);
    }

    public long getWorkspaceId() {
        return mWorkspaceId;
    }

    @Override
    public ApiRequest<?> getRequest() {
        return new TeamRequest(this, getHttpMethod(), getHttpUrl(), null,
                this, this);
    }

}
