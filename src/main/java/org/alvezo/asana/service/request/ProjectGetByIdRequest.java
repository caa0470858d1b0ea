/*
 * Parses a single-project reply through the same helper that ProjectAddRequest uses.
 */
package org.alvezo.asana.service.request;

import com.android.volley.Response;

import org.alvezo.asana.api.Utils;
import org.json.JSONObject;

public class ProjectGetByIdRequest extends ApiRequest<ProjectGetByIdHandler> {

    public ProjectGetByIdRequest(ProjectGetByIdHandler handler, int method, String url, JSONObject jsonRequest,
                                 Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, method, url, jsonRequest, listener, errorListener);
    }

    public ProjectGetByIdRequest(ProjectGetByIdHandler handler, String url, JSONObject jsonRequest,
                                 Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Integer parse(JSONObject result) {
        // Status and stored rows come from Utils.updateProject. A body that is not valid JSON
        // never reaches here, because it becomes a ParseError first.
        return Utils.updateProject(result, this);
    }

}
