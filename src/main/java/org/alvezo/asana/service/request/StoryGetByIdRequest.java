/*
 * Writes a single fetched story locally by delegating to Utils.updateStory, which StoryAddRequest
 * also uses. Its Integer result becomes the response delivered to the handler. The constructor
 * without a method is not used by StoryGetByIdHandler.
 */
package org.alvezo.asana.service.request;

import com.android.volley.Response;

import org.alvezo.asana.api.Utils;
import org.json.JSONObject;

public class StoryGetByIdRequest extends ApiRequest<StoryGetByIdHandler> {

    public StoryGetByIdRequest(StoryGetByIdHandler apiHandler, int method, String url, JSONObject jsonRequest,
                               Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(apiHandler, method, url, jsonRequest, listener, errorListener);
    }

    public StoryGetByIdRequest(StoryGetByIdHandler apiHandler, String url, JSONObject jsonRequest,
                               Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(apiHandler, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Integer parse(JSONObject json) {
        return Utils.updateStory(json, this);
    }

}
