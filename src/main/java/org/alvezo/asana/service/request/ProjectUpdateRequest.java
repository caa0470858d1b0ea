/*
 * Turns the JSON reply to a project update into a local write by passing it to
 * Utils.updateProject. That Integer result is what the handler's listener receives.
 * ProjectUpdateHandler builds it only through the constructor that takes an explicit HTTP method.
 */
package org.alvezo.asana.service.request;

import com.android.volley.Response;

import org.alvezo.asana.api.Utils;
import org.json.JSONObject;

public class ProjectUpdateRequest extends ApiRequest<ProjectUpdateHandler> {

    public ProjectUpdateRequest(ProjectUpdateHandler apiHandler, int method, String url, JSONObject jsonRequest,
                                Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(apiHandler, method, url, jsonRequest, listener, errorListener);
    }

    public ProjectUpdateRequest(ProjectUpdateHandler apiHandler, String url, JSONObject jsonRequest,
                                Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(apiHandler, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Integer parse(JSONObject json) {
        return Utils.updateProject(json, this);
    }
}
