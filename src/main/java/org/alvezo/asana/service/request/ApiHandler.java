/*
 * Base for the request handlers. It holds the caller's context, an optional ResultReceiver and an
 * entity id, builds its request through the subclass's getRequest, and queues it on the app-wide
 * Volley queue. The shown subclasses pass the handler itself as both success and error listener,
 * so their requests end in onResponse or onErrorResponse. Each of those sends a status code and a
 * Bundle carrying the id under extra_aid to the receiver. Handlers that post a body get it from
 * setRequestData before the request is built.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.alvezo.asana.App;
import org.alvezo.asana.R;
import org.json.JSONObject;

/**
 * The parent class for the concrete handler class. Request handler's out side wrapper which will bind the request with the UI thread
 * and relay the result to UI thread.
 */
public abstract class ApiHandler implements Response.Listener<Integer>,
        Response.ErrorListener {
    /**
     * Same values as ApiRequest.STATUS_OK and STATUS_ERROR, so a status produced by a request's
     * parse can be forwarded unchanged to the receiver.
     */
    public static final int STATUS_OK = 200;
    public static final int STATUS_ERROR = -1;
    public static final String KEY_ERROR_MSG = "extra_error_msg";
    /**
     * Marks a handler built without an entity id; in that case getId returns it and extra_aid
     * carries it.
     */
    public static final long NO_ID = -1;
    /**
     * May be null. Then no result is sent and the request runs only for its side effects.
     */
    private final ResultReceiver mCallback;
    protected Context mContext;

    /**
     * Entity id that subclasses format into their URL and that callbacks report as extra_aid.
     */
    protected long mId;

    /**
     * JSON body for requests that send one; null until setRequestData is called.
     */
    protected JSONObject mData;

    public ApiHandler(Context ctx, ResultReceiver callback) {
        this(ctx, callback, ApiHandler.NO_ID);
    }

    public ApiHandler(Context ctx, ResultReceiver callback, long id) {
        mContext = ctx;
        mCallback = callback;
        mId = id;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getId() {
        return mId;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Builds a new request from getRequest on every call, so calling this twice sends two
     * requests. For handlers that read getRequestData, setRequestData must be called first.
     */
    public void excute() {
        App.getRequestQueue().add(getRequest());
    }

    public abstract ApiRequest<?> getRequest();

    @Override
    public void onErrorResponse(VolleyError error) {
        // extra_aid is put first so the receiver can tell which entity failed, even when error is
        // null and no message is added.
        final Bundle resultData = new Bundle();
        resultData.putLong("extra_aid", getId());
        if (error != null) {
            String msg = error.getMessage();
            // A message mentioning authentication also shows a short toast, posted through
            // App.sHandler with the application context. The error is still sent to the receiver
            // below.
            if (msg != null && msg.contains("authentication")) {
                App.sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.getContext(), R.string.not_authorized,
                                Toast.LENGTH_SHORT).show();
                    }
                });

            }
            NetworkResponse nr = error.networkResponse;
            // The raw response body, decoded with the platform default charset, is preferred as
            // the message. Without a body, the Volley error's own message is used, and that may be
            // null.
            if (nr != null && nr.data != null) {
                resultData.putString(KEY_ERROR_MSG, new String(nr.data));
            } else {
                resultData.putString(KEY_ERROR_MSG, error.getMessage());
            }
        }
        if (mCallback != null)
            mCallback.send(STATUS_ERROR, resultData);
    }

    @Override
    public void onResponse(Integer response) {
        // response is the status returned by ApiRequest.parse, so it can be STATUS_ERROR even on
        // this success path. In that case the receiver gets -1 without KEY_ERROR_MSG.
        notifyCallback(response.intValue());
    }

    public void notifyCallback(int status) {
        // reply data to caller. if caller is interested.
        if (mCallback != null) {
            Bundle resultData = new Bundle();
            resultData.putLong("extra_aid", getId());
            mCallback.send(status, resultData);
        }
    }

    public void setRequestData(JSONObject data) {
        mData = data;
    }

    /**
     * Throws instead of returning null, so a subclass that sends a body fails as soon as
     * getRequest runs if setRequestData was skipped.
     */
    protected JSONObject getRequestData() {
        if (mData == null)
            throw new RuntimeException(getClass().getName() + "data   cannot be null or empty!");
        return mData;
    }
    
}
