/*
 * Parses the reply to a remove-followers call. The full response is passed to Utils.updateTask.
 * The constructors only forward to ApiRequest.
 */
package org.alvezo.asana.service.request;

import com.android.volley.Response;

import org.alvezo.asana.api.Utils;
import org.json.JSONObject;

public class TaskDeleteFollowerRequest extends ApiRequest<TaskDeleteFollowerHandler> {
    public TaskDeleteFollowerRequest(TaskDeleteFollowerHandler mApiHandler, int method, String url, JSONObject jsonRequest, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(mApiHandler, method, url, jsonRequest, listener, errorListener);
    }


    public TaskDeleteFollowerRequest(TaskDeleteFollowerHandler mApiHandler, String url, JSONObject jsonRequest, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(mApiHandler, url, jsonRequest, listener, errorListener);
    }


    @Override
    public Integer parse(JSONObject result) {
        // The Integer from Utils.updateTask is the parse result as-is; no status is derived here.
        return Utils.updateTask(result, this);
    }
}
