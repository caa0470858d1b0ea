/*
 * Syncs stored tasks with a task list from the API. parse passes each task object to
 * Utils.updateTask and collects the task ids. It then finds stored tasks in the same scope that
 * the response did not list and deletes them in one batch. The scope follows the ids set on
 * TasksHanlder.
 */
package org.alvezo.asana.service.request;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.android.volley.Response;

import java.util.ArrayList;

import org.alvezo.asana.api.Utils;
import org.alvezo.asana.contentprovider.Provider;
import org.alvezo.asana.database.tables.TaskTable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TasksRequest extends ApiRequest<TasksHanlder> {
    public TasksRequest(TasksHanlder handler, int method, String url, JSONObject jsonRequest,
            Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, method, url, jsonRequest, listener, errorListener);
    }


    public TasksRequest(TasksHanlder handler, String url, JSONObject jsonRequest,
            Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, url, jsonRequest, listener, errorListener);
    }


    @Override
    public Integer parse(JSONObject result) {
        try {
            JSONArray data = result.getJSONArray("data");
            int size = data.length();
            ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>();
            ContentResolver cr = getContentResolver();
            Uri uri = Provider.TASK_CONTENT_URI;
            String[] projection = TaskTable.ALL_COLUMNS;

            long wid = mApiHandler.getWorkspaceId();
            long pid = mApiHandler.getProjectId();
            ArrayList<Long> taskIds = new ArrayList<Long>();
            // In project mode the project's task links are deleted at once, outside the batch,
            // after "data" is read but before any task is handled. With project 7 the selection is
            // "projectid = 7".
            if (pid != ApiHandler.NO_ID) {
                cr.delete(Provider.PROJECTTASK_CONTENT_URI, "projectid = "
                        + pid, null);
            }
            for (int i = 0; i < size; i++) {
                JSONObject obj = data.getJSONObject(i);
                // Each task is handed to Utils.updateTask outside the batch, and its return value
                // is not checked. A task without an id throws JSONException right after this call,
                // ending the method with STATUS_ERROR before any stale-task delete is applied.
                Utils.updateTask(obj, this);
                long aid = obj.getLong("id");
                taskIds.add(aid);
            }
            ArrayList<Long> taskToDelete = new ArrayList<Long>();
            Cursor cursor;
            // Workspace mode checks only that workspace's rows, project mode only the tasks linked
            // to the project. With no id set, every stored task is checked.
            if (wid != ApiHandler.NO_ID) {
                cursor = cr.query(uri, projection, "workspaceid = " + wid, null, null);
            } else if (pid != ApiHandler.NO_ID) {
                cursor = cr.query(uri, projection, "aid IN (SELECT taskid FROM projecttask WHERE projectid = ?)",
                        new String[]{String.valueOf(pid)}, null);
            } else {
                cursor = cr.query(uri, projection, null, null, null);
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("aid"));
                // taskIds is a list, so contains scans it linearly. Example: response ids {1, 2}
                // against stored ids {1, 2, 3} put 3 into taskToDelete, which becomes one delete
                // with selection "aid =3".
                if (!taskIds.contains(id)) {
                    taskToDelete.add(id);
                }
            }
            cursor.close();
            // An empty response with a workspace id set therefore queues a delete of every stored
            // task in that workspace.
            for (Long aid : taskToDelete) {
                opsList.add(ContentProviderOperation.newDelete(uri)
                        .withSelection("aid =" + aid, null).build());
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
