/*
 * Volley request base whose response type is an Integer status. It sends the optional JSON body
 * and adds an Authorization header. On reply, it turns the body into a JSONObject and hands it to
 * the subclass's parse, which updates the content provider and returns STATUS_OK or STATUS_ERROR.
 * The handler that built the request is kept so parse can read the handler's ids and reach its
 * context's ContentResolver. The status from parse is delivered to the listener, which is the
 * handler's onResponse in the shown subclasses.
 */
package org.alvezo.asana.service.request;

import android.content.ContentResolver;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.alvezo.asana.api.Utils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base request that parses the JSON response into a status code.
 */
public abstract class ApiRequest<T extends ApiHandler> extends JsonRequest<Integer> {
    /**
     * Match ApiHandler's codes; parse implementations return one of these.
     */
    public static final int STATUS_OK = 200;
    public static final int STATUS_ERROR = -1;

    protected T mApiHandler;

    public ApiRequest(T handler, int method, String url, JSONObject jsonRequest,
                      Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        // A null jsonRequest sends no body; otherwise its toString() becomes the body.
        super(method, url, (jsonRequest == null ? null : jsonRequest.toString()), listener, errorListener);

        mApiHandler = handler;
    }

    public ApiRequest(T handler, String url, JSONObject jsonRequest,
                      Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        // Chooses GET when there is no body and POST when there is; for example, a null
        // jsonRequest gives Method.GET.
        this(handler,
                (jsonRequest == null ? Method.GET : Method.POST),
                url, jsonRequest, listener, errorListener);
        mApiHandler = handler;
    }

    @Override
    protected Response<Integer> parseNetworkResponse(NetworkResponse response) {
        Response<Integer> parsed;
        try {
            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            // Replies are stored one at a time: a parse looks up stored rows before it writes, and
            // the network threads run side by side.
            synchronized (ApiRequest.class) {
                parsed = Response.success(parse(new JSONObject(jsonString)),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            parsed = Response.error(new ParseError(e));
        } catch (JSONException je) {
            parsed = Response.error(new ParseError(je));
        }
        return parsed;
    }

    public abstract Integer parse(JSONObject result);

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String,String> header = new HashMap<String, String>();
        header.put("Authorization", getAuthStr());
        return header;
    }

    public String getAuthStr() {
        // Computed on every call from Utils.getKey() through Utils.userNamePasswordBase64.
        return Utils.userNamePasswordBase64(Utils.getKey(),"");
    }

    public ApiHandler getApiHandler() {
        return mApiHandler;
    }

    public ContentResolver getContentResolver(){
        // Goes through the handler's context, so the handler must have been built with a non-null
        // Context.
        return mApiHandler.getContext().getContentResolver();
    }

}
