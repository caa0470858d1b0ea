/*
 * Stores the teams returned for one organization. parse builds an update or insert for each team,
 * keyed by its API id and stamped with the organization id and the current time, then applies them
 * all in one batch. Teams absent from the response are left in the table.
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
import org.alvezo.asana.database.tables.TeamTable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamRequest extends ApiRequest<TeamHandler> {

    public TeamRequest(TeamHandler handler, int method, String url, JSONObject jsonRequest,
            Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, method, url, jsonRequest, listener, errorListener);
    }


    public TeamRequest(TeamHandler handler, String url, JSONObject jsonRequest,
            Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, url, jsonRequest, listener, errorListener);
    }


    @Override
    public Integer parse(JSONObject result) {
        try {
            JSONArray data = result.getJSONArray("data");
            int size = data.length();
            ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>();
            ContentValues cv;
            ContentResolver cr = getContentResolver();
            Uri uri = Provider.TEAM_CONTENT_URI;
            String[] projection = TeamTable.ALL_COLUMNS;

            for (int i = 0; i < size; i++) {
                cv = new ContentValues();
                // There is no per-team catch: a team without id or name throws JSONException,
                // which skips the batch and returns STATUS_ERROR.
                JSONObject obj = data.getJSONObject(i);
                long aid = obj.getLong("id");
                cv.put("aid", aid);
                // organizationid comes from the handler, not the JSON, so every team in one
                // response gets the same value.
                cv.put("organizationid", mApiHandler.getWorkspaceId());
                cv.put("name", obj.getString("name"));
                // updatetime is the local time in milliseconds, set anew on each sync.
                cv.put("updatetime", System.currentTimeMillis());
                // The aid lookup runs before the batch, so it sees only rows stored before this
                // call. A found row is updated through its _id URI, otherwise a new row is
                // inserted. For team 11 the selection is "aid =11".
                Cursor c = cr.query(uri, projection, "aid =" + aid,
                        null, null);
                if (c.moveToFirst()) {
                    long id = c.getLong(c.getColumnIndex("_id"));
                    opsList.add(ContentProviderOperation
                            .newUpdate(ContentUris.withAppendedId(uri, id))
                            .withValues(cv).build());
                } else {
                    opsList.add(ContentProviderOperation.newInsert(uri)
                            .withValues(cv).build());
                }
                // The cursor is closed on each pass, so none stays open from one team to the next.
                c.close();
            }
            // A failed batch is logged and returns -1.
            try {
                cr.applyBatch("org.alvezo.asana.provider.name", opsList);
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
