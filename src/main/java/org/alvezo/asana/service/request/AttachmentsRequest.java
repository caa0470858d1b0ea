/*
 * Replaces the locally stored attachments of one task with the list in a reply shaped as {data:
 * [...]}. It queues a delete of every row whose parentid is the task id, then one insert per array
 * item. Both are applied in a single applyBatch call, in that order. The task id is the handler's
 * mId, the same id used in the URL.
 */
package org.alvezo.asana.service.request;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.android.volley.Response;

import java.util.ArrayList;

import org.alvezo.asana.api.Utils;
import org.alvezo.asana.contentprovider.Provider;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentsRequest extends ApiRequest<AttachmentsHandler> {

    public AttachmentsRequest(AttachmentsHandler handler, int method, String url, JSONObject jsonRequest,
                              Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, method, url, jsonRequest, listener, errorListener);
    }

    public AttachmentsRequest(AttachmentsHandler handler, String url, JSONObject jsonRequest,
                              Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Integer parse(JSONObject result) {
        Integer status = STATUS_OK;
        try {
            // Task id from the handler; it selects the rows to delete.
            long tid = mApiHandler.getId();
            JSONArray array = result.getJSONArray("data");
            JSONObject data;
            int length = array.length();
            Uri uri = Provider.ATTACHMENT_CONTENT_URI;
            ContentValues cv = new ContentValues();
            ContentResolver cr = getContentResolver();
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            // The delete comes first so the inserts that follow are not removed by it. For
            // example, three stored rows and a two-item reply leave two rows. An empty array
            // leaves only this delete, which clears the task's attachments.
            ops.add(ContentProviderOperation.newDelete(uri)
                    .withSelection("parentid = " + tid, null)
                    .build());
            // A JSONException in any item jumps to the outer catch before applyBatch, so nothing
            // is deleted or inserted.
            for (int i = 0; i < length; i++) {
                data = array.getJSONObject(i);
                long id = data.getLong("id");
                String name = data.getString("name");
                cv.put("aid", id);
                cv.put("name", name);
                cv.put("updatetime", System.currentTimeMillis());
                cv.put("host", data.getString("host"));
                // A JSON null becomes a null column; a missing key throws and abandons the whole
                // batch.
                cv.put("download_url", data.get("download_url") == JSONObject.NULL ? null : data.getString("download_url"));
                cv.put("view_url", data.get("view_url") == JSONObject.NULL ? null : data.getString("view_url"));
                cv.put("created_at", Utils.getTimeFromDateString(data
                        .getString("created_at")));
                // Parent fields are optional; an exception here is swallowed and the item is still
                // inserted.
                try {
                    if (data.has("parent")) {
                        JSONObject parent = data
                                .getJSONObject("parent");
                        if (parent != null) {
                            cv.put("parentid", parent.getLong("id"));
                            cv.put("parentname",
                                    parent.getString("name"));
                        }
                    }
                } catch (Exception e) {
                }

                ops.add(ContentProviderOperation.newInsert(uri).withValues(cv).build());
            }
            // Provider failures are logged and return STATUS_ERROR. JSON errors stop before the
            // batch is applied and return STATUS_ERROR too.
            try {
                // The authority string must match the one the provider is registered under.
                cr.applyBatch("org.alvezo.asana.provider.name", ops);
            } catch (RemoteException e) {
                e.printStackTrace();
                status = STATUS_ERROR;
            } catch (OperationApplicationException e) {
                e.printStackTrace();
                status = STATUS_ERROR;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            status = STATUS_ERROR;

        }


        return status;
    }

}
