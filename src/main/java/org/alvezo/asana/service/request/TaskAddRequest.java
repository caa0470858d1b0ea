package org.alvezo.asana.service.request;

import com.android.volley.Response;

import org.alvezo.asana.api.Utils;
import org.alvezo.asana.service.Contract;
import org.json.JSONObject;

/**
 * Parser for task creation. The new task's id becomes the handler's id, the whole response object
 * goes to Utils.updateTask, and its Integer result is delivered to the listener.
 */
public class TaskAddRequest extends ApiRequest<TaskAddHandler> {
    public TaskAddRequest(TaskAddHandler mApiHandler, int method, String url, JSONObject jsonRequest, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(mApiHandler, method, url, jsonRequest, listener, errorListener);
    }


    public TaskAddRequest(TaskAddHandler mApiHandler, String url, JSONObject jsonRequest, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(mApiHandler, url, jsonRequest, listener, errorListener);
    }


    @Override
    public Integer parse(JSONObject result) {
        mApiHandler.setId(result.optJSONObject(Contract.AsanaField.DATA).optLong("id", ApiHandler.NO_ID));
        return Utils.updateTask(result, this);
    }
}
