/*
 * Looks up a user's photo URL in the local user table off the main thread and loads it into a
 * NetworkImageView through the shared image loader. When the row or its photo is missing, it calls
 * Utils.updateData for that user id and sets no image.
 */
package org.alvezo.asana;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.toolbox.NetworkImageView;

import java.lang.ref.WeakReference;

import org.alvezo.asana.api.Utils;
import org.alvezo.asana.contentprovider.Provider;
import org.alvezo.asana.database.tables.UserTable;
import org.alvezo.asana.service.Contract;

public class LoadIconTask extends AsyncTask<Void, Void, String> {
    private final long mId;
    private final String mName;
    /**
     * Held weakly so a pending task does not keep a discarded view alive; onPostExecute skips a
     * view that has been collected.
     */
    private final WeakReference<NetworkImageView> mView;

    public LoadIconTask(long id, String name, NetworkImageView view) {
        mId = id;
        mName = name;
        mView = new WeakReference<NetworkImageView>(view);
    }

    @Override
    protected String doInBackground(Void... params) {
        ContentResolver cr = App.getContext().getContentResolver();
        Cursor c = cr.query(Provider.USER_CONTENT_URI, UserTable.ALL_COLUMNS, "aid = " + mId,
                null, null);
        try {
            if (c.moveToFirst()) {
                String url = c.getString(c.getColumnIndex("photo"));
                if (!TextUtils.isEmpty(url)) {
                    return url;
                }
                Utils.updateData(null, mId, Contract.TYPE_USER_WITH_ID);
            } else {
                Utils.updateData(null, mId, Contract.TYPE_USER_WITH_ID);
            }
            return null;
        } finally {
            // Closed in finally so the cursor is released on every return path.
            c.close();
        }
    }

    @Override
    protected void onPostExecute(String url) {
        super.onPostExecute(url);
        if (url != null) {
            NetworkImageView v = mView.get();
            if (v != null) {
                v.setImageUrl(url, App.getImageLoader());
            }
        }
    }
}
