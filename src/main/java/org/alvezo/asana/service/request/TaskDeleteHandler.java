/*
 * Sends a DELETE for one task and keeps the local store in step. A successful reply is handled by
 * TaskDeleteRequest. onErrorResponse also removes the local task when the server answers 404, then
 * lets the base class report the error.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.net.HttpURLConnection;

import org.alvezo.asana.api.Utils;

public class TaskDeleteHandler extends ApiHandler {

    /**
     * The task id, used in the URL and returned by getId, which the local delete relies on.
     */
    private final long mId;

    public TaskDeleteHandler(Context ctx, ResultReceiver callback, long id) {
        super(ctx, callback);
        mId = id;
    }

    public int getHttpMethod() {
        return com.android.volley.Request.Method.DELETE;
    }

    public String getHttpUrl() {
        return "https://app.asana.com/api/1.0" + String.format("/tasks/%1$d", mId);
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public ApiRequest<TaskDeleteHandler> getRequest() {
        // A DELETE carries no body, so null is passed instead of getRequestData().
        return new TaskDeleteRequest(this, getHttpMethod(),
                getHttpUrl(), null, this, this);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The cleanup runs only when a response with data came back; a timeout or a connection
        // failure has no networkResponse and keeps the local task.
        if (volleyError != null) {
            NetworkResponse networkResponse = volleyError.networkResponse;
            if (networkResponse != null
                    && networkResponse.data != null) {
                // the task is already gone on the server, so drop the local copy too
                if (networkResponse.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    deleteLocalData();
                }
            }
        }
        // This runs after any local delete, so the base handler still reports the 404 as an error.
        super.onErrorResponse(volleyError);
    }

    /**
     * Wraps Utils.deleteLocalTask with this handler, the same call the success path makes in
     * TaskDeleteRequest.
     */
    private void deleteLocalData() {
        Utils.deleteLocalTask(this);
    }


}
