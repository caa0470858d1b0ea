/*
 * Sends a task update and passes the returned JSON to Utils.updateTask, whose return value becomes
 * the request's status.
 */
package org.alvezo.asana.service.request;

import com.android.volley.Response;

import org.alvezo.asana.api.Utils;
import org.json.JSONObject;

public class TaskUpdateRequest extends ApiRequest<TaskUpdateHandler> {

    public TaskUpdateRequest(TaskUpdateHandler handler, int method, String url,
            JSONObject jsonRequest, Response.Listener<Integer> listener,
            Response.ErrorListener errorListener) {
        super(handler, method, url, jsonRequest, listener, errorListener);
    }



    public TaskUpdateRequest(TaskUpdateHandler handler, String url, JSONObject jsonRequest,
            Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Integer parse(JSONObject result) {
        // The whole response object goes to Utils.updateTask together with this request; nothing
        // else in this class reads the response.
        return Utils.updateTask(result, this);
    }
}
