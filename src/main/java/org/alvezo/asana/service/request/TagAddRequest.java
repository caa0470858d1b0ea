/*
 * Stores the tag returned after creation by delegating to Utils.updateTag. TagGetByIdRequest and
 * TagUpdateRequest use the same routine, so created, fetched and updated tags are written alike.
 */
package org.alvezo.asana.service.request;

import com.android.volley.Response;

import org.alvezo.asana.api.Utils;
import org.json.JSONObject;

public class TagAddRequest extends ApiRequest<TagAddHandler> {

    public TagAddRequest(TagAddHandler apiHandler, int method, String url, JSONObject jsonRequest,
                         Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(apiHandler, method, url, jsonRequest, listener, errorListener);
    }

    public TagAddRequest(TagAddHandler apiHandler, String url, JSONObject jsonRequest,
                         Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(apiHandler, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Integer parse(JSONObject json) {
        return Utils.updateTag(json, this);
    }


}
