/*
 * Replaces the stored tag links of one task with those in the API response. Unlike the batch-based
 * requests, parse deletes and inserts directly through the content resolver, one call at a time,
 * so nothing is applied as a unit.
 */
package org.alvezo.asana.service.request;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.android.volley.Response;

import org.alvezo.asana.contentprovider.Provider;
import org.json.JSONArray;
import org.json.JSONObject;

public class TaskGetTagRequest extends ApiRequest<TaskGetTagHandler> {
    public TaskGetTagRequest(TaskGetTagHandler handler, int method, String url, JSONObject jsonRequest,
            Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, method, url, jsonRequest, listener, errorListener);
    }


    public TaskGetTagRequest(TaskGetTagHandler handler, String url, JSONObject jsonRequest,
            Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, url, jsonRequest, listener, errorListener);
    }


    @Override
    public Integer parse(JSONObject result) {
        try {
            long aid = mApiHandler.getId();
            ContentResolver cr = getContentResolver();
            JSONArray tags = result.getJSONArray("data");
            int size = tags.length();
            // The delete runs only after "data" has been read, so a response without that array
            // throws first and leaves the old links in place. With task id 42 the selection is
            // "taskid = 42".
            cr.delete(Provider.TASKTAG_CONTENT_URI, "taskid = " + aid, null);
            ContentValues values;

            values = new ContentValues();
            for (int i = 0; i < size; i++) {
                values.clear();
                // A tag missing id or name, or a failed insert, is logged and skipped, and the
                // method still returns STATUS_OK.
                try {
                    JSONObject value = tags.getJSONObject(i);
                    long tagId = value.getLong("id");
                    values.put("taskid", aid);
                    values.put("tagid", tagId);
                    values.put("tagname", value.getString("name"));
                    cr.insert(Provider.TASKTAG_CONTENT_URI, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return STATUS_OK;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return STATUS_ERROR;
    }

}
