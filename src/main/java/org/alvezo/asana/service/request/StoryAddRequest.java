/*
 * Stores the story returned after creation through Utils.updateStory. StoryGetByIdRequest uses the
 * same routine, so a new story and a fetched story end up stored the same way. The returned
 * Integer is the status the listener receives.
 */
package org.alvezo.asana.service.request;

import com.android.volley.Response;

import org.alvezo.asana.api.Utils;
import org.json.JSONObject;

public class StoryAddRequest extends ApiRequest<StoryAddHandler> {

    public StoryAddRequest(StoryAddHandler apiHandler, int method, String url, JSONObject jsonRequest,
                           Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(apiHandler, method, url, jsonRequest, listener, errorListener);
    }

    public StoryAddRequest(StoryAddHandler apiHandler, String url, JSONObject jsonRequest,
                           Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(apiHandler, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Integer parse(JSONObject json) {
        return Utils.updateStory(json, this);
    }
}
