/*
 * Lists tags with a bodyless GET, either all tags or those of one workspace, and stores them
 * through TagsRequest. That request reads the same id back through getId to tag each stored row
 * with its workspace.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class TagsHandler extends ApiHandler {

    public TagsHandler(Context context, ResultReceiver receiver) {
        super(context, receiver);
    }

    public TagsHandler(Context context, ResultReceiver receiver, long id) {
        super(context, receiver, id);
    }

    public int getHttpMethod() {
        return Request.Method.GET;
    }

    public String getHttpUrl() {
        // NO_ID picks .../tags; example: id 3 gives .../workspaces/3/tags.
        return (mId != NO_ID) ? "https://app.asana.com/api/1.0" + String.format("/workspaces/%1$d/tags", mId) :
                "https://app.asana.com/api/1.0/tags";
    }

    @Override
    public ApiRequest<?> getRequest() {
        return new TagsRequest(this, getHttpMethod(), getHttpUrl(), null, this, this);
    }


}
