/*
 * Replaces the local project links of one task with the list from the server. parse reads the data
 * array, deletes every stored link for the task, and inserts one row per project with its id and
 * name.
 */
package org.alvezo.asana.service.request;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.android.volley.Response;

import org.alvezo.asana.contentprovider.Provider;
import org.json.JSONArray;
import org.json.JSONObject;

public class TaskGetProjectRequest extends ApiRequest<TaskGetProjectHandler> {
    public TaskGetProjectRequest(TaskGetProjectHandler mApiHandler, int method, String url, JSONObject jsonRequest, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(mApiHandler, method, url, jsonRequest, listener, errorListener);
    }


    public TaskGetProjectRequest(TaskGetProjectHandler mApiHandler, String url, JSONObject jsonRequest, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(mApiHandler, url, jsonRequest, listener, errorListener);
    }


    @Override
    public Integer parse(JSONObject result) {
        int r;
        try {
            long aid = mApiHandler.getId();
            ContentResolver cr = getContentResolver();
            // The array is read before the delete, so a reply without a data array fails with
            // STATUS_ERROR and leaves existing rows intact.
            JSONArray projects = result.getJSONArray("data");
            int size = projects.length();
            // All old links are cleared first so that the table ends up matching the reply; an
            // empty array leaves the task with no project rows.
            cr.delete(Provider.PROJECTTASK_CONTENT_URI, "taskid = " + aid, null);
            ContentValues values = new ContentValues();
            for (int i = 0; i < size; i++) {
                // The same ContentValues is reused for each row, so it is emptied before the
                // fields are set again.
                values.clear();
                try {
                    JSONObject value = projects.getJSONObject(i);
                    long projectId = value.getLong("id");
                    values.put("taskid", aid);
                    values.put("projectid", projectId);
                    values.put("projectname", value.getString("name"));

                    cr.insert(Provider.PROJECTTASK_CONTENT_URI, values);


                } catch (Exception e) {
                    // A bad entry is logged and skipped while the loop goes on. With
                    // [{id:5,name:"A"},{id:6}], only project 5 is inserted and the result is still
                    // STATUS_OK.
                    e.printStackTrace();
                }

            }

            r = STATUS_OK;
        } catch (Exception e) {
            r = STATUS_ERROR;
            e.printStackTrace();
        }

        return r;
    }
}
