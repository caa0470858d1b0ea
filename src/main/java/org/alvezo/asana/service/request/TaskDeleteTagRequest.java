/*
 * Once the server has removed a tag from a task, deletes that task-tag row from the local
 * provider. The tag id comes from the handler's request body and the task id from getId.
 */
package org.alvezo.asana.service.request;

import android.content.ContentResolver;

import com.android.volley.Response;

import org.alvezo.asana.contentprovider.Provider;
import org.json.JSONObject;

public class TaskDeleteTagRequest extends ApiRequest<TaskDeleteTagHandler> {
    public TaskDeleteTagRequest(TaskDeleteTagHandler mApiHandler, int method, String url, JSONObject jsonRequest, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(mApiHandler, method, url, jsonRequest, listener, errorListener);
    }


    public TaskDeleteTagRequest(TaskDeleteTagHandler mApiHandler, String url, JSONObject jsonRequest, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(mApiHandler, url, jsonRequest, listener, errorListener);
    }


    @Override
    public Integer parse(JSONObject result) {
        int r;
        try {
            long tagId = mApiHandler.getTagId();
            // No tag id in the body means nothing is deleted, and the call still counts as
            // success.
            if (tagId == ApiHandler.NO_ID) {
                r = STATUS_OK;
            } else {
                ContentResolver cr = getContentResolver();
                long tid = mApiHandler.getId();
                // Deletes just this pairing; for tag 9 and task 42 the selection is "tagid = 9 AND
                // taskid = 42".
                cr.delete(Provider.TASKTAG_CONTENT_URI, "tagid = " + tagId + " AND taskid = " + tid, null);

                r = STATUS_OK;
            }
        } catch (Exception e) {
            // Provider failures are logged and reported as STATUS_ERROR.
            r = STATUS_ERROR;
            e.printStackTrace();
        }

        return r;
    }
}
