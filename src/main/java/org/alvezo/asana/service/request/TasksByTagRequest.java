/*
 * Stores the tasks returned for one tag and rebuilds that tag's task links. parse first queues a
 * delete of the tag's old links. For each task it then queues an insert of a new link and an
 * update or insert of the task row, keyed by the task's API id. Everything is applied in one
 * batch.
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
import org.alvezo.asana.database.tables.TaskTable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TasksByTagRequest extends ApiRequest<TasksByTagHandler> {
    public TasksByTagRequest(TasksByTagHandler handler, int method, String url,
            JSONObject jsonRequest,
            Response.Listener<Integer> listener,
            Response.ErrorListener errorListener) {
        super(handler, method, url, jsonRequest, listener, errorListener);

    }




    public TasksByTagRequest(TasksByTagHandler handler, String url, JSONObject jsonRequest,
            Response.Listener<Integer> listener,
            Response.ErrorListener errorListener) {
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
            Uri uri = Provider.TASK_CONTENT_URI;
            String[] projection = TaskTable.ALL_COLUMNS;

            long tagId = mApiHandler.getId();
            // Old links are cleared only when the handler holds a real tag id; with tag 9 the
            // selection is "tagid = 9".
            if (tagId != ApiHandler.NO_ID) {
                opsList.add(ContentProviderOperation
                        .newDelete(Provider.TASKTAG_CONTENT_URI)
                        .withSelection("tagid = " + tagId,
                                null).build());
            }
            for (int i = 0; i < size; i++) {
                // A fresh ContentValues is made per task and holds only aid and name, so an update
                // leaves the task's other columns as they are.
                cv = new ContentValues();
                // There is no per-task catch, so a task missing id or name throws JSONException.
                // That ends the method with STATUS_ERROR, and nothing queued in the batch is
                // applied.
                JSONObject obj = data.getJSONObject(i);
                long aid = obj.getLong("id");
                cv.put("aid", aid);
                cv.put("name", obj.getString("name"));
                opsList.add(ContentProviderOperation
                        .newInsert(Provider.TASKTAG_CONTENT_URI)
                        .withValue("tagid", tagId).withValue("taskid", aid).build());
                // The aid lookup decides between update and insert: an existing row is updated
                // through its _id URI, otherwise a new row is inserted. The queries run before the
                // batch is applied, so they see only rows stored before this call.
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
                // The cursor is closed on each pass, so none stays open from one task to the next.
                c.close();
            }
            // A failed batch is logged and, like a JSON error, gives -1.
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
