/*
 * Replaces the stored subtasks of one parent task. It deletes every task row whose parentid
 * matches, then stores each returned task through Utils.updateTask. Unlike the batched project and
 * tag syncs, each write happens immediately.
 */
package org.alvezo.asana.service.request;

import android.content.ContentResolver;
import android.net.Uri;

import com.android.volley.Response;

import java.util.ArrayList;

import org.alvezo.asana.api.Utils;
import org.alvezo.asana.contentprovider.Provider;
import org.alvezo.asana.database.tables.TaskTable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubtasksRequest extends ApiRequest<SubtasksHandler> {

    public SubtasksRequest(SubtasksHandler apiHandler, int method, String url, JSONObject jsonRequest,
                           Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(apiHandler, method, url, jsonRequest, listener, errorListener);
    }

    public SubtasksRequest(SubtasksHandler apiHandler, String url, JSONObject jsonRequest,
                           Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(apiHandler, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Integer parse(JSONObject json) {
        try {
            // Reading "data" comes before the delete, so a reply without it leaves the stored
            // subtasks untouched.
            JSONArray tasks = json.getJSONArray("data");
            int len = tasks.length();
            final ArrayList<Long> taskIds = new ArrayList<Long>();
            ContentResolver cr = getContentResolver();
            Uri uri = Provider.TASK_CONTENT_URI;
            String[] projection = TaskTable.ALL_COLUMNS;
            long pid = mApiHandler.getId();
            // drop the stored subtasks of this parent before re-adding them
            if (pid != ApiHandler.NO_ID) {
                cr.delete(uri, "parentid = " + pid, null);
            }
            // A JSONException partway through leaves the delete applied and only the earlier tasks
            // stored, then returns STATUS_ERROR. The status from updateTask is ignored.
            for (int i = 0; i < len; i++) {
                JSONObject task = tasks.getJSONObject(i);
                Utils.updateTask(task, this);
            }
            return STATUS_OK;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return STATUS_ERROR;
    }

}
