/*
 * Turns one task's story list from the API into rows in the story table. parse reads the "data"
 * array and queues a delete of every stored story for the task, then one insert per story. It
 * applies them as a single batch through the content resolver and returns STATUS_OK only if that
 * batch runs.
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

public class TaskGetStoryRequest extends ApiRequest<TaskGetStoryHandler> {
    public TaskGetStoryRequest(TaskGetStoryHandler handler, int method, String url,
            JSONObject jsonRequest, Response.Listener<Integer> listener,
            Response.ErrorListener errorListener) {
        super(handler, method, url, jsonRequest, listener, errorListener);



    }





    public TaskGetStoryRequest(TaskGetStoryHandler handler, String url,
            JSONObject jsonRequest, Response.Listener<Integer> listener,
            Response.ErrorListener errorListener) {
        super(handler, url, jsonRequest, listener, errorListener);
    }


    @Override
    public Integer parse(JSONObject result) {
        try {
            // The task id is read back from the handler, so the rows are tied to the task whose
            // URL was fetched.
            long tid = mApiHandler.getId();
            ContentResolver cr = getContentResolver();
            JSONArray stories = result.getJSONArray("data");
            int size = stories.length();
            Uri uri = Provider.STORIY_CONTENT_URI;
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            // The delete is queued before any insert, so the batch clears the task's old stories
            // first; with task id 42 the selection is "targetid = 42". An empty "data" array
            // leaves only this delete, which clears the task's stories.
            ops.add(ContentProviderOperation.newDelete(uri)
                    .withSelection("targetid = " + tid, null).build());
            ContentValues values;
            values = new ContentValues();
            for (int i = 0; i < size; i++) {
                // One ContentValues is reused for every story, so it is cleared at the start of
                // each pass and no field from the previous story carries over.
                values.clear();
                // A story missing id, created_at, text or type throws inside this try and is
                // logged and skipped; the other stories are still queued.
                try {
                    JSONObject value = stories.getJSONObject(i);
                    values.put("aid", value.getLong("id"));
                    values.put("targetid", tid);
                    values.put("created_at",
                            Utils.getTimeFromDateString(value.getString("created_at")));
                    // updatetime is the local time in milliseconds when this copy was stored, not
                    // a value from the API.
                    values.put("updatetime", System.currentTimeMillis());
                    values.put("text", value.getString("text"));
                    values.put("type", value.getString("type"));
                    // Creator fields are optional: a missing or malformed created_by is ignored,
                    // and the story is still inserted without them.
                    try {
                        if (value.has("created_by")) {
                            JSONObject creater = value.getJSONObject("created_by");
                            if (creater != null) {
                                values.put("created_byid", creater.getLong("id"));
                                values.put("created_byname", creater.getString("name"));
                            }
                        }
                    } catch (Exception e) {
                    }
                    ops.add(ContentProviderOperation.newInsert(uri).withValues(values).build());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // A RemoteException or OperationApplicationException from the batch is logged and
                // falls through to STATUS_ERROR, as does a response without a "data" array.
                cr.applyBatch("org.alvezo.asana.provider.name", ops);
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
