/*
 * Stores a single attachment from a reply shaped as {data: {...}} in the provider's attachment
 * table. It updates the row whose aid matches the attachment id, or inserts a new row when none
 * matches. If any of the other fields read here is missing, parse returns STATUS_ERROR and writes
 * nothing. The parent fields are optional.
 */
package org.alvezo.asana.service.request;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.volley.Response;

import org.alvezo.asana.api.Utils;
import org.alvezo.asana.contentprovider.Provider;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentByIdRequest extends ApiRequest<AttachmentByIdHandler> {


    public AttachmentByIdRequest(AttachmentByIdHandler handler, int method, String url, JSONObject jsonRequest,
                                 Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, method, url, jsonRequest, listener, errorListener);
    }

    public AttachmentByIdRequest(AttachmentByIdHandler handler, String url, JSONObject jsonRequest,
                                 Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Integer parse(JSONObject result) {
        Integer status = STATUS_OK;
        JSONObject data;
        try {
            Uri uri = Provider.ATTACHMENT_CONTENT_URI;
            long id;
            ContentValues cv = new ContentValues();
            ContentResolver cr = getContentResolver();
            String name;
            data = result.getJSONObject("data");
            id = data.getLong("id");
            name = data.getString("name");
            // aid holds the server-side id; the provider's own key is _id, which is looked up
            // below.
            cv.put("aid", id);
            cv.put("updatetime", System.currentTimeMillis());
            cv.put("name", name);
            cv.put("host", data.getString("host"));
            // get throws if the key is absent, which fails the whole parse; a JSON null is stored
            // as null.
            cv.put("download_url", data.get("download_url") == JSONObject.NULL ? null : data.getString("download_url"));
            cv.put("view_url", data.get("view_url") == JSONObject.NULL ? null : data.getString("view_url"));
            // created_at is converted from its date string by Utils.getTimeFromDateString.
            cv.put("created_at", Utils.getTimeFromDateString(data
                    .getString("created_at")));
            try {
                // Parent is optional: any exception here is swallowed, and only parentid and
                // parentname are left out.
                if (data.has("parent")) {
                    JSONObject parent = data
                            .getJSONObject("parent");
                    if (parent != null) {
                        cv.put("parentid", parent.getLong("id"));
                        cv.put("parentname", parent.getString("name"));
                    }
                }
            } catch (Exception e) {
            }
            // Update or insert by aid. The first matching row is updated through its _id URI; for
            // example, aid 42 stored at _id 7 updates .../7. With no match, a new row is inserted.
            Cursor c = cr.query(uri, null, "aid =" + id,
                    null, null);
            if (c.moveToFirst()) {
                long _id = c.getLong(c.getColumnIndex("_id"));
                uri = ContentUris.withAppendedId(uri, _id);
                cr.update(uri, cv, null, null);
            } else {
                cr.insert(uri, cv);
            }
            c.close();
        } catch (JSONException e) {
            e.printStackTrace();
            status = STATUS_ERROR;
        }


        return status;
    }

}
