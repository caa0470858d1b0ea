package org.alvezo.asana.service.request;

import com.android.volley.Response;

import org.alvezo.asana.api.Utils;
import org.json.JSONObject;

/**
 * Parser for the DELETE call. The response body is not read; the local task is removed through
 * Utils.deleteLocalTask, whose Integer result is returned.
 */
public class TaskDeleteRequest extends ApiRequest<TaskDeleteHandler> {
    public TaskDeleteRequest(TaskDeleteHandler mApiHandler, int method, String url, JSONObject jsonRequest, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(mApiHandler, method, url, jsonRequest, listener, errorListener);
    }


    public TaskDeleteRequest(TaskDeleteHandler mApiHandler, String url, JSONObject jsonRequest, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(mApiHandler, url, jsonRequest, listener, errorListener);
    }


    @Override
    public Integer parse(JSONObject result) {
        return Utils.deleteLocalTask(mApiHandler);
    }
}
