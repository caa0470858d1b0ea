/*
 * Parses the reply to a project creation using the same Utils.updateProject call that
 * ProjectGetByIdRequest uses.
 */
package org.alvezo.asana.service.request;

import com.android.volley.Response;

import org.alvezo.asana.api.Utils;
import org.json.JSONObject;

public class ProjectAddRequest extends ApiRequest<ProjectAddHandler> {

    public ProjectAddRequest(ProjectAddHandler handler, int method, String url, JSONObject jsonRequest,
                             Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, method, url, jsonRequest, listener, errorListener);
    }

    public ProjectAddRequest(ProjectAddHandler handler, String url, JSONObject jsonRequest,
                             Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Integer parse(JSONObject result) {
        // The status, and any provider writes, come from Utils.updateProject, which receives the
        // whole reply object and this request.
        return Utils.updateProject(result, this);
    }
}
