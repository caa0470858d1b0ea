/*
 * Turns a single-user API response into one local user row. It reads id, email, name and an
 * optional 60x60 photo, then looks up the row by the remote id "aid" and updates it in place or
 * inserts it. Nothing is written if the JSON lacks a required field. The return value is STATUS_OK
 * only when the whole write path ran, and STATUS_ERROR otherwise.
 */
package org.alvezo.asana.service.request;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.volley.Response;

import org.alvezo.asana.contentprovider.Provider;
import org.alvezo.asana.database.tables.UserTable;
import org.json.JSONException;
import org.json.JSONObject;

/*
* response
*   {"data":{"id":...,"name":...,"email":...,"photo":null}}
* */
public class UserRequest extends ApiRequest<UserHandler> {
    public UserRequest(UserHandler handler, int method, String url, JSONObject request, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, method, url, request, listener, errorListener);
    }

    public UserRequest(UserHandler handler, String url, JSONObject request, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, url, request, listener, errorListener);
    }

    @Override
    public Integer parse(JSONObject resulte) {
        // Starts as the error status so every JSONException path falls through to return it.
        int status = STATUS_ERROR;
        JSONObject data;
        try {
            data = resulte.getJSONObject("data");
            ContentValues cv = new ContentValues();
            // The remote id is stored as "aid" and is also the key for the existence lookup below.
            long aid = data.getLong("id");
            cv.put("aid", aid);
            cv.put("email", data.getString("email"));
            cv.put("name", data.getString("name"));
            cv.put("updatetime", System.currentTimeMillis());
            // The ismainuser flag is only put when the handler holds no user id yet. Otherwise the
            // column is absent from cv, so an update leaves the stored flag unchanged.
            if (mApiHandler.getUserId() == ApiHandler.NO_ID) {
                cv.put("ismainuser", true);
            }
            // When "photo" is null, as in the sample response, getJSONObject throws and the
            // exception is swallowed. The photo column is then omitted, and an update keeps the
            // old value.
            try {
                JSONObject photo = data.getJSONObject("photo");
                cv.put("photo", photo.getString("image_60x60"));
            } catch (Exception e) {
            }
            ContentResolver cr=mApiHandler.getContext().getContentResolver();
            Uri uri = Provider.USER_CONTENT_URI;
            String[] projection = UserTable.ALL_COLUMNS;
            // Upserts by aid: a matching row is updated through its local _id URI, and no match
            // leads to an insert.
            Cursor c = cr.query(uri, projection, "aid =" + aid, null, null);
            if (c.moveToFirst()) {
                long iid = c.getLong(c.getColumnIndex("_id"));
                uri = ContentUris.withAppendedId(Provider.USER_CONTENT_URI,
                        iid);
                cr.update(uri, cv, null, null);
            } else {
                cr.insert(Provider.USER_CONTENT_URI, cv);
            }
            c.close();

            status = STATUS_OK;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }
}
