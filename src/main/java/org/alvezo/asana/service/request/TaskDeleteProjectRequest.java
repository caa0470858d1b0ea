/*
 * After a successful removeProject call, deletes the matching task-project row from the local
 * provider. The project id comes from the handler's request body. When the project id is missing
 * nothing is deleted, and the result is still STATUS_OK.
 */
package org.alvezo.asana.service.request;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.android.volley.Response;

import org.alvezo.asana.contentprovider.Provider;
import org.json.JSONObject;

public class TaskDeleteProjectRequest extends ApiRequest<TaskDeleteProjectHandler> {
    public TaskDeleteProjectRequest(TaskDeleteProjectHandler mApiHandler, int method, String url, JSONObject jsonRequest, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(mApiHandler, method, url, jsonRequest, listener, errorListener);
    }


    public TaskDeleteProjectRequest(TaskDeleteProjectHandler mApiHandler, String url, JSONObject jsonRequest, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(mApiHandler, url, jsonRequest, listener, errorListener);
    }


    @Override
    public Integer parse(JSONObject result) {
        int r;
        try {
            long projectId = mApiHandler.getProjectId();
            // Without a project id the row to remove cannot be identified, so the method only
            // reports success.
            if (projectId == ApiHandler.NO_ID) {
                r = STATUS_OK;
            } else {
                ContentValues values = new ContentValues();
                ContentResolver cr = getContentResolver();
                values.put("taskid", mApiHandler.getId());
                values.put("projectid", projectId);
                // Only the one pairing is removed; for project 12 and task 42 the selection is
                // "projectid=12 AND taskid=42", so the task's other projects stay.
                cr.delete(Provider.PROJECTTASK_CONTENT_URI, "projectid=" + projectId + " AND taskid=" + mApiHandler.getId(), null);

                r = STATUS_OK;
            }
        } catch (Exception e) {
            // Any provider exception is logged and turned into STATUS_ERROR.
            r = STATUS_ERROR;
            e.printStackTrace();
        }

        return r;
    }
}
