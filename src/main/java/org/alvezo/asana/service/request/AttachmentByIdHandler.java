/*
 * Fetches one attachment by the id in mId with a GET that has no body; AttachmentByIdRequest
 * handles the reply.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

public class AttachmentByIdHandler extends ApiHandler {

    public AttachmentByIdHandler(Context ctx, ResultReceiver callback, long id) {
        super(ctx, callback, id);
    }

    public int getHttpMethod() {
        return Request.Method.GET;
    }

    public String getHttpUrl() {
        // %1$d prints mId in decimal; for example, mId 42 gives .../attachments/42.
        return String.format("https://app.asana.com/api/1.0" + "/attachments/%1$d", mId);
    }

    @Override
    public ApiRequest<?> getRequest() {
        return new AttachmentByIdRequest(this, getHttpMethod(), getHttpUrl(), null, this, this);
    }
}
