/*
 * Stores the task returned by a setParent call through Utils.updateTask, the same routine
 * SubtasksRequest uses for each subtask. A re-parented task is therefore written like any fetched
 * task. The Integer from updateTask goes to the listener.
 */
package org.alvezo.asana.service.request;

import com.android.volley.Response;

import org.alvezo.asana.api.Utils;
import org.json.JSONObject;

public class SetTaskParentRequest extends ApiRequest<SetTaskParentHandler> {

    public SetTaskParentRequest(SetTaskParentHandler apiHandler, int method, String url, JSONObject jsonRequest,
                                Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(apiHandler, method, url, jsonRequest, listener, errorListener);
    }

    public SetTaskParentRequest(SetTaskParentHandler apiHandler, String url, JSONObject jsonRequest,
                                Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(apiHandler, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Integer parse(JSONObject json) {
        return Utils.updateTask(json, this);
    }
}
