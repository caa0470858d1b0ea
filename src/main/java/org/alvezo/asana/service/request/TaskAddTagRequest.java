/*
 * Records a successful addTag call in the local task-tag table. The tag id comes from the
 * handler's request body, not from the response. The tag's name is copied from the local tag table
 * when a row for it exists. A body without a tag id writes nothing and still returns STATUS_OK.
 */
package org.alvezo.asana.service.request;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.android.volley.Response;

import org.alvezo.asana.contentprovider.Provider;
import org.alvezo.asana.database.tables.TagTable;
import org.json.JSONObject;

public class TaskAddTagRequest extends ApiRequest<TaskAddTagHandler> {
    public TaskAddTagRequest(TaskAddTagHandler mApiHandler, int method, String url, JSONObject jsonRequest, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(mApiHandler, method, url, jsonRequest, listener, errorListener);
    }


    public TaskAddTagRequest(TaskAddTagHandler mApiHandler, String url, JSONObject jsonRequest, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(mApiHandler, url, jsonRequest, listener, errorListener);
    }


    @Override
    public Integer parse(JSONObject result) {
        int r;
        try {
            long tagId = mApiHandler.getTagId();
            // No tag id in the body means nothing can be linked, so the call is reported as a
            // success.
            if (tagId == ApiHandler.NO_ID) {
                r = STATUS_OK;
            } else {
                ContentValues values = new ContentValues();
                ContentResolver cr = getContentResolver();
                values.put("taskid", mApiHandler.getId());
                values.put("tagid", tagId);
                // This only fetches the tag's name; for tag 9 the selection reads "aid =9".
                Cursor c = cr.query(Provider.TAG_CONTENT_URI, TagTable.ALL_COLUMNS, "aid =" + tagId, null, null);
                // The insert below runs even when no tag row matches; the row then has no tagname.
                if (c.moveToFirst()) {
                    try {
                        // A read failure is ignored on purpose so that the link is still stored.
                        values.put("tagname", c.getString(c.getColumnIndex("name")));
                    } catch (Exception e) {
                    }

                }
                c.close();

                // This runs after the cursor is closed; the inserted row carries task id, tag id
                // and possibly tagname.
                cr.insert(Provider.TASKTAG_CONTENT_URI, values);
                r = STATUS_OK;
            }
        } catch (Exception e) {
            // Any provider exception is logged and reported as STATUS_ERROR.
            r = STATUS_ERROR;
            e.printStackTrace();
        }

        return r;
    }
}
