/*
 * Parses a list of users and syncs them into local storage through one ContentProvider batch. When
 * the handler has a workspace id, the batch first deletes that workspace's user links. It then
 * re-inserts one link per returned user. Every user also gets an upsert keyed by remote id. All
 * operations are collected first and applied in a single applyBatch call. A JSONException partway
 * through the array therefore writes nothing. STATUS_OK is returned only when parsing and the
 * batch both succeed.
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
import org.alvezo.asana.database.tables.UserTable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* response
*   {"data":[{"id":...,"name":...,"email":...,"photo":null}]}
* */
public class UsersRequest extends ApiRequest<UsersHandler> {
    public UsersRequest(UsersHandler handler, int method, String url, JSONObject request, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, method, url, request, listener, errorListener);
    }

    public UsersRequest(UsersHandler handler, String url, JSONObject request, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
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
            ContentResolver cr = mApiHandler.getContext().getContentResolver();
            Uri uri = Provider.USER_CONTENT_URI;
            String[] projection = UserTable.ALL_COLUMNS;
            Uri suri = Provider.WORKSPACEUSER_CONTENT_URI;
            // NO_ID means the list was not scoped to a workspace, so the workspace-user link table
            // is left untouched.
            long wid = mApiHandler.getWorkspaceId();
            if (wid != ApiHandler.NO_ID) {
                // The delete is queued first because applyBatch runs operations in list order.
                // Links of users no longer returned are dropped before the current ones are
                // inserted. With an empty array, the batch holds only this delete and clears the
                // workspace's links.
                opsList.add(ContentProviderOperation.newDelete(suri).withSelection("workspaceid = " + wid, null).build());
            }
            for (int i = 0; i < size; i++) {
                cv = new ContentValues();
                JSONObject object = data.getJSONObject(i);
                long aid = object.getLong("id");
                cv.put("aid", aid);
                cv.put("updatetime", System.currentTimeMillis());
                cv.put("email", object.getString("email"));
                cv.put("name", object.getString("name"));
                // A null or missing photo is skipped silently, and an update keeps the stored
                // photo.
                try {
                    JSONObject photo = object.getJSONObject("photo");
                    cv.put("photo", photo.getString("image_60x60"));
                } catch (Exception e) {
                }
                // The link row stores the remote user id (aid), not the local _id.
                if (wid != ApiHandler.NO_ID) {
                    opsList.add(ContentProviderOperation.newInsert(suri)
                            .withValue("workspaceid", wid)
                            .withValue("userid", aid).build());
                }

                // The lookup runs now, against the table as it was before the batch. If the array
                // lists the same new aid twice, two inserts are queued.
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
                // The authority string must name the provider behind these content URIs. A
                // RemoteException or OperationApplicationException leaves the status at error.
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
