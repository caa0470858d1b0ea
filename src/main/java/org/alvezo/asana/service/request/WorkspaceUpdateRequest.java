/*
 * Applies the response of a workspace update to the local workspace table. Only the returned name
 * and a fresh updatetime are written, to the row whose aid equals the handler's workspace id. If
 * no such row exists, nothing is inserted and the result is still STATUS_OK. STATUS_ERROR is
 * returned only on a JSONException.
 */
package org.alvezo.asana.service.request;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.volley.Response;

import org.alvezo.asana.contentprovider.Provider;
import org.alvezo.asana.database.tables.WorkspaceTable;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkspaceUpdateRequest extends ApiRequest<WorkspaceUpdateHandler> {
    public WorkspaceUpdateRequest(WorkspaceUpdateHandler handler, int method, String url, JSONObject request, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, method, url, request, listener, errorListener);
    }

    public WorkspaceUpdateRequest(WorkspaceUpdateHandler handler, String url, JSONObject request, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, url, request, listener, errorListener);
    }

    /**
     * {"data":{"id":...,"name":...}
     */
    @Override
    public Integer parse(JSONObject resulte) {
        JSONObject data;
        try {
            data = resulte.getJSONObject("data");
            // The row is chosen by the handler's id, not by the "id" field in the response.
            long wid = mApiHandler.getWorkspaceId();
            String name = data.getString("name");

            ContentResolver cr = getContentResolver();
            Uri uri = Provider.WORKSPACE_CONTENT_URI;
            String[] projection = WorkspaceTable.ALL_COLUMNS;
            ContentValues cv = new ContentValues();
            cv.put("name", name);
            cv.put("updatetime", System.currentTimeMillis());
            Cursor cursor = cr.query(uri, projection,
                    "aid =" + wid, null, null);
            // There is deliberately no insert branch here; only an existing row is touched.
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                cr.update(ContentUris.withAppendedId(uri, id), cv, null, null);
            }
            cursor.close();

            return STATUS_OK;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return STATUS_ERROR;
    }
}
