/*
 * Lists the attachments of the task whose id is mId with a GET that has no body;
 * AttachmentsRequest handles the reply.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class AttachmentsHandler extends ApiHandler {

    public AttachmentsHandler(Context ctx, ResultReceiver callback, long id) {
        super(ctx, callback, id);
    }

    public int getHttpMethod() {
        return Request.Method.GET;
    }

    public String getHttpUrl() {
        // opt_fields requests exactly the fields AttachmentsRequest reads; for example, mId 42
        // gives /tasks/42/attachments?opt_fields=...
        return String.format("https://app.asana.com/api/1.0"
                + "/tasks/%1$d/attachments?opt_fields=parent,parent.id,parent.name,name,created_at,host,download_url,view_url", mId);
    }

    @Override
    public ApiRequest<?> getRequest() {
        return new AttachmentsRequest(this, getHttpMethod(), getHttpUrl(), null, this, this);
    }
}
