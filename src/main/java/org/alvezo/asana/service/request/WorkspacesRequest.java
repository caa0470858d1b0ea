/*
 * Parses the workspace list and upserts each entry into the workspace table by remote id "aid".
 * All operations are collected first and applied in one applyBatch call. Workspaces absent from
 * the response are not deleted, so rows already stored stay. STATUS_OK is returned only when
 * parsing and the batch both succeed.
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
import org.alvezo.asana.database.tables.WorkspaceTable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkspacesRequest extends ApiRequest<WorkspacesHandler> {
    public WorkspacesRequest(WorkspacesHandler handler, int method, String url, JSONObject request, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, method, url, request, listener, errorListener);
    }

    public WorkspacesRequest(WorkspacesHandler handler, String url, JSONObject request, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, url, request, listener, errorListener);
    }

    @Override
    public Integer parse(JSONObject resulte) {
        int status = STATUS_ERROR;
        JSONArray data;
        try {
            data = resulte.getJSONArray("data");
            int size = data.length();
            ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>();
            ContentValues cv;
            ContentResolver cr = getContentResolver();
            Uri uri = Provider.WORKSPACE_CONTENT_URI;
            String[] projection = WorkspaceTable.ALL_COLUMNS;
            for (int i = 0; i < size; i++) {
                cv = new ContentValues();
                JSONObject object = data.getJSONObject(i);
                long aid = object.getLong("id");
                cv.put("aid", aid);
                cv.put("updatetime", System.currentTimeMillis());
                // getBoolean throws if "is_organization" is missing. That aborts the whole parse
                // before the batch runs, so no workspace is written.
                cv.put("is_organization", object.getBoolean("is_organization"));
                cv.put("name", object.getString("name"));

                // The existence check reads the table before the batch. A new aid that appears
                // twice in the array is queued as two inserts.
                Cursor c = cr.query(uri, projection, "aid =" + aid,
                        null, null);
                if (c.moveToFirst()) {
                    long iid = c.getLong(c.getColumnIndex("_id"));
                    opsList.add(ContentProviderOperation.newUpdate(
                            ContentUris.withAppendedId(uri, iid)).withValues(cv)
                            .build());
                } else {
                    opsList.add(ContentProviderOperation.newInsert(uri)
                            .withValues(cv).build());
                }
                c.close();
            }
            try {
                // An empty array yields an empty batch. Any RemoteException or
                // OperationApplicationException leaves the status at error.
                cr.applyBatch("org.alvezo.asana.provider.name", opsList);
                status = STATUS_OK;
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }
}
