/*
 * Builds the GET request for one user, or for the /users/me path when the id is NO_ID, and returns
 * a UserRequest with itself as handler and both listeners. The id is kept in mUserId rather than
 * passed to the super constructor.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class UserHandler extends ApiHandler {

    private final long mUserId;

    public UserHandler(Context ctx, ResultReceiver callback, long id) {
        super(ctx, callback);
        mUserId = id;
    }

    public int getHttpMethod() {
        return Request.Method.GET;
    }

    public String getHttpUrl() {
        // NO_ID selects /users/me; id 5 gives /users/5.
        return "https://app.asana.com/api/1.0"
                + (NO_ID == mUserId ? "/users/me" : String.format("/users/%1$d", mUserId));
    }

    public long getUserId() {
        return mUserId;
    }

    @Override
    public ApiRequest<UserHandler> getRequest() {
        return new UserRequest(this, getHttpMethod(), getHttpUrl(), null,
                this, this);
    }

}
