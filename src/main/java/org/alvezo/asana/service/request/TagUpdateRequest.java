/*
 * Stores the tag returned by an update through Utils.updateTag, as TagAddRequest and
 * TagGetByIdRequest do. The returned Integer is passed on to the handler as the status.
 */
package org.alvezo.asana.service.request;

import com.android.volley.Response;

import org.alvezo.asana.api.Utils;
import org.json.JSONObject;

public class TagUpdateRequest extends ApiRequest<TagUpdateHandler> {

    public TagUpdateRequest(TagUpdateHandler apiHandler, int method, String url, JSONObject jsonRequest,
                            Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(apiHandler, method, url, jsonRequest, listener, errorListener);
    }

    public TagUpdateRequest(TagUpdateHandler apiHandler, String url, JSONObject jsonRequest,
                            Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(apiHandler, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Integer parse(JSONObject json) {
        return Utils.updateTag(json, this);
    }
}
