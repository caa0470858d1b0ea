/*
 * Mirrors a successful addProject call into the local content provider. parse takes the project id
 * from the handler's request body rather than from the response. It looks up the project's name in
 * the project table and inserts a task/project/name row into the project-task table. Without a
 * usable project id it writes nothing and still reports STATUS_OK.
 */
package org.alvezo.asana.service.request;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.android.volley.Response;

import org.alvezo.asana.contentprovider.Provider;
import org.alvezo.asana.database.tables.ProjectTable;
import org.json.JSONObject;

public class TaskAddProjectRequest extends ApiRequest<TaskAddProjectHandler> {
    public TaskAddProjectRequest(TaskAddProjectHandler mApiHandler, int method, String url, JSONObject jsonRequest, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(mApiHandler, method, url, jsonRequest, listener, errorListener);
    }


    public TaskAddProjectRequest(TaskAddProjectHandler mApiHandler, String url, JSONObject jsonRequest, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(mApiHandler, url, jsonRequest, listener, errorListener);
    }


    @Override
    public Integer parse(JSONObject result) {
        int r;
        try {
            long projectId = mApiHandler.getProjectId();
            // NO_ID means the body held no project id; no row is written and the call counts as a
            // success.
            if (projectId == ApiHandler.NO_ID) {
                r = STATUS_OK;
            } else {
                ContentValues values = new ContentValues();
                ContentResolver cr = getContentResolver();
                values.put("taskid", mApiHandler.getId());
                values.put("projectid", projectId);
                // The lookup is only for the name; for project 12 the selection is "aid =12".
                Cursor c = cr.query(Provider.PROJECT_CONTENT_URI, ProjectTable.ALL_COLUMNS, "aid =" + projectId, null, null);
                // If the project is not stored locally, the link row is still inserted, just
                // without projectname.
                if (c.moveToFirst()) {
                    try {
                        // A failure here, such as a missing name column, is swallowed and leaves
                        // projectname unset.
                        values.put("projectname", c.getString(c.getColumnIndex("name")));
                    } catch (Exception e) {
                    }

                }
                c.close();

                // The cursor is closed before this insert, so only one provider resource is open
                // at a time.
                cr.insert(Provider.PROJECTTASK_CONTENT_URI, values);

                r = STATUS_OK;
            }
        } catch (Exception e) {
            // Any exception from the lookup or the insert becomes STATUS_ERROR instead of
            // propagating.
            r = STATUS_ERROR;
            e.printStackTrace();
        }

        return r;
    }
}
