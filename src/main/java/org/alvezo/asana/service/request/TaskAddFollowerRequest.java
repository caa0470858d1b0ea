/*
 * Parses the reply to an add-followers call by handing the whole response object to
 * Utils.updateTask. The two constructors only forward to ApiRequest, one with an explicit HTTP
 * method and one without.
 */
package org.alvezo.asana.service.request;

import com.android.volley.Response;

import org.alvezo.asana.api.Utils;
import org.json.JSONObject;

public class TaskAddFollowerRequest extends ApiRequest<TaskAddFollowerHandler> {
    public TaskAddFollowerRequest(TaskAddFollowerHandler apiHandler, int method, String url, JSONObject jsonRequest, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(apiHandler, method, url, jsonRequest, listener, errorListener);
    }


    public TaskAddFollowerRequest(TaskAddFollowerHandler apiHandler, String url, JSONObject jsonRequest, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(apiHandler, url, jsonRequest, listener, errorListener);
    }


    @Override
    public Integer parse(JSONObject result) {
        // Nothing is read here directly; the Integer from Utils.updateTask is returned unchanged.
        return Utils.updateTask(result, this);
    }
}
