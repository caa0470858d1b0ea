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


    /**
     * Mirrors the new task/tag link into TASKTAG after the server call. A tag id of -1 gives 200
     * with nothing written, and an exception in the query or insert gives -1.
     */
    @Override
    public Integer parse(JSONObject result) {
        int r;
        try {
            long cid = mApiHandler.getTagId();
            if (cid == -1) {
                r = 200;
            } else {
                ContentValues values = new ContentValues();
                ContentResolver cr = getContentResolver();
                values.put("taskid", mApiHandler.getId());
                values.put("tagid", cid);
                // The tag name is copied from the local tag whose aid equals the tag id. With no
                // match, the row is inserted without tagname.
                Cursor c = cr.query(Provider.TAG_CONTENT_URI, TagTable.ALL_COLUMNS, "aid =" + cid, null, null);
                if (c.moveToFirst()) {
                    try {
                        String pn = c.getString(c.getColumnIndex("name"));
                        values.put("tagname", pn);
                    } catch (Exception e) {
                    }

                }
                c.close();

                cr.insert(Provider.TASKTAG_CONTENT_URI, values);
                r = 200;
            }
        } catch (Exception e) {
            r = -1;
            e.printStackTrace();
        }

        return r;
    }
}
