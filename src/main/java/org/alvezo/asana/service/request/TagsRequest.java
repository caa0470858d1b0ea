/*
 * Upserts the returned tags into the local tag table in one batch. Each tag updates the row with
 * the same "aid", or is inserted if none exists. Unlike the project sync, stored tags missing from
 * the reply are not deleted. STATUS_OK is returned only when applyBatch succeeds; a JSON or batch
 * error gives STATUS_ERROR.
 */
package org.alvezo.asana.service.request;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.android.volley.Response;

import java.util.ArrayList;

import org.alvezo.asana.contentprovider.Provider;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagsRequest extends ApiRequest<TagsHandler> {

    public TagsRequest(TagsHandler apiHandler, int method, String url, JSONObject jsonRequest,
                       Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(apiHandler, method, url, jsonRequest, listener, errorListener);
    }

    public TagsRequest(TagsHandler apiHandler, String url, JSONObject jsonRequest,
                       Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(apiHandler, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Integer parse(JSONObject json) {
        try {
            // With NO_ID, no workspaceid is written; otherwise every tag in this reply gets the
            // same workspaceid.
            long wid = mApiHandler.getId();
            final JSONArray array = json.getJSONArray("data");
            int len = array.length();
            Uri uri = Provider.TAG_CONTENT_URI;
            // Created once and refilled for each tag. Every pass puts the same keys, so the values
            // of the previous tag are overwritten.
            ContentValues cv = new ContentValues();
            ContentResolver cr = getContentResolver();
            final ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>();
            for (int i = 0; i < len; i++) {
                JSONObject t = array.getJSONObject(i);
                long id = t.getLong("id");
                final String name = t.getString("name");
                cv.put("aid", id);
                cv.put("name", name);
                cv.put("updatetime", System.currentTimeMillis());
                if (wid != ApiHandler.NO_ID) {
                    cv.put("workspaceid", wid);
                }
                // Example: with wid 3, a stored tag 5 and a new tag 9 give an update of row 5's
                // _id and an insert of 9, both with workspaceid 3. Lookups see the pre-batch
                // table, so a tag listed twice queues two inserts.
                Cursor c = cr.query(uri, null, "aid =" + id, null, null);
                if (c.moveToFirst()) {
                    long _id = c.getLong(c.getColumnIndex("_id"));
                    opsList.add(ContentProviderOperation.newUpdate(
                            ContentUris.withAppendedId(uri, _id))
                            .withValues(cv).build());
                } else {
                    opsList.add(ContentProviderOperation.newInsert(uri)
                            .withValues(cv).build());
                }
                c.close();
            }
            // Batch failures are logged and return -1.
            try {

                // The authority string must match the provider that owns TAG_CONTENT_URI, or the
                // batch does not reach the tag table.
                cr.applyBatch(
                        "org.alvezo.asana.provider.name", opsList);
                return STATUS_OK;
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return STATUS_ERROR;
    }

}
