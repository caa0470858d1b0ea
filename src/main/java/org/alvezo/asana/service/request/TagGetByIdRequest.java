/*
 * Writes one fetched tag locally through Utils.updateTag, the routine also used after adding or
 * updating a tag. Its Integer result becomes the value the handler's listener receives.
 */
package org.alvezo.asana.service.request;

import com.android.volley.Response;

import org.alvezo.asana.api.Utils;
import org.json.JSONObject;

public class TagGetByIdRequest extends ApiRequest<TagGetByIdHandler> {

    public TagGetByIdRequest(TagGetByIdHandler apiHandler, int method, String url, JSONObject jsonRequest,
                             Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(apiHandler, method, url, jsonRequest, listener, errorListener);
    }

    public TagGetByIdRequest(TagGetByIdHandler apiHandler, String url, JSONObject jsonRequest,
                             Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(apiHandler, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Integer parse(JSONObject json) {
        return Utils.updateTag(json, this);
    }

}
