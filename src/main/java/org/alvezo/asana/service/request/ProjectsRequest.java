/*
 * Mirrors the server's project list into the local project table in one batch. Each entry in
 * "data" becomes an update of the row with the same "aid", or an insert if there is none. Stored
 * projects in scope whose aid is missing from the reply are then queued for deletion. The
 * operations run through applyBatch in that order, upserts then deletes. STATUS_OK is returned
 * only when the batch applies. A JSON error or a batch error returns STATUS_ERROR.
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

import org.alvezo.asana.api.Utils;
import org.alvezo.asana.contentprovider.Provider;
import org.alvezo.asana.database.tables.ProjectTable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectsRequest extends ApiRequest<ProjectsHandler> {

    public ProjectsRequest(ProjectsHandler apiHandler, int method, String url, JSONObject jsonRequest,
                           Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(apiHandler, method, url, jsonRequest, listener, errorListener);
    }

    public ProjectsRequest(ProjectsHandler apiHandler, String url, JSONObject jsonRequest,
                           Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(apiHandler, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Integer parse(JSONObject json) {
        try {
            JSONArray projects = json.getJSONArray("data");
            int len = projects.length();
            final ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>();
            ContentResolver cr = getContentResolver();
            Uri uri = Provider.PROJECT_CONTENT_URI;
            String[] projection = ProjectTable.ALL_COLUMNS;

            // With NO_ID, no workspacesid is written and every stored project is a candidate for
            // deletion.
            long wid = mApiHandler.getWorkspaceId();
            // Holds every id from the reply for the stale check below. contains() scans the list,
            // so that check grows with the product of stored and returned projects.
            final ArrayList<Long> projectIds = new ArrayList<Long>();
            for (int i = 0; i < len; i++) {
                ContentValues cv = new ContentValues();
                JSONObject p = projects.getJSONObject(i);
                long aid = p.getLong("id");
                projectIds.add(aid);
                cv.put("aid", aid);
                cv.put("updatetime", System.currentTimeMillis());
                cv.put("name", p.getString("name"));
                // getString throws if created_at is absent. That aborts the whole parse before
                // applyBatch, so nothing is written and STATUS_ERROR is returned.
                cv.put("created_at", Utils.getTimeFromDateString(p.getString("created_at")));
                // A team error is caught here so the project is still stored. If id reads but name
                // fails, teamid is set without teamname.
                try {
                    if (p.has("team")) {
                        final JSONObject team = p.getJSONObject("team");
                        cv.put("teamid", team.getLong("id"));
                        cv.put("teamname", team.getString("name"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (wid != ApiHandler.NO_ID) {
                    cv.put("workspacesid", wid);

                }
                Cursor c = cr.query(uri, projection, "aid =" + aid, null, null);
                // Lookups see the table as it was before the batch. A project listed twice in the
                // reply therefore queues two inserts, or two updates.
                if (c.moveToFirst()) {
                    long id = c.getLong(c.getColumnIndex("_id"));
                    opsList.add(ContentProviderOperation.newUpdate(
                            ContentUris.withAppendedId(uri, id))
                            .withValues(cv).build());
                } else {
                    opsList.add(ContentProviderOperation.newInsert(uri)
                            .withValues(cv).build());
                }
                c.close();
            }
            // projects stored locally but missing from the response are removed
            final ArrayList<Long> projectToDelete = new ArrayList<Long>();
            Cursor cursor;
            // Example: stored aids 1, 2, 3 in workspace 7 and a reply of 2, 4 give an update of 2,
            // an insert of 4, and deletes of 1 and 3. Rows of other workspaces are left alone.
            if (wid != ApiHandler.NO_ID) {
                cursor = cr.query(uri, projection, "workspacesid = " + wid, null, null);
            } else {
                cursor = cr.query(uri, projection, null, null, null);
            }
            while (cursor.moveToNext()) {
                long pid = cursor.getLong(cursor.getColumnIndex("aid"));
                if (!projectIds.contains(pid)) {
                    projectToDelete.add(pid);
                }
            }
            cursor.close();

            // The delete selects by aid, not _id, so every row carrying that aid is removed.
            for (Long aid : projectToDelete) {
                opsList.add(ContentProviderOperation.newDelete(uri).withSelection("aid =" + aid, null).build());
            }
            // The authority string must match the provider that owns PROJECT_CONTENT_URI, or the
            // batch goes elsewhere or fails.
            try {

                // Batch failures are logged and return -1.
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
        // -1 reports a JSON parse or batch failure to the listener.
        return STATUS_ERROR;
    }

}
