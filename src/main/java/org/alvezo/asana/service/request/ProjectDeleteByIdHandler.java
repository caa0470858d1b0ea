/*
 * Deletes a project on the server with a DELETE to /projects/{id} and keeps the local tables in
 * step. On success, ProjectDeleteByIdRequest removes the project row and its follower rows. On a
 * 404 reply that has a body, this handler removes the same rows itself and then reports the error
 * as usual. The project id is kept in mProjectId, not in mId.
 */
package org.alvezo.asana.service.request;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.os.ResultReceiver;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.alvezo.asana.contentprovider.Provider;

public class ProjectDeleteByIdHandler extends ApiHandler {
    /**
     * Used in place of mId, which stays NO_ID. Callbacks therefore carry -1 under extra_aid, while
     * the URL and the local deletes use this value.
     */
    private final long mProjectId;

    public ProjectDeleteByIdHandler(Context ctx, ResultReceiver callback, long id) {
        super(ctx, callback);
        mProjectId = id;
    }

    public int getHttpMethod() {
        return Request.Method.DELETE;
    }

    public String getHttpUrl() {
        return String.format("https://app.asana.com/api/1.0" + "/projects/%1$d", mProjectId);
    }

    public long getProjectId() {
        return mProjectId;
    }

    @Override
    public ApiRequest<ProjectDeleteByIdHandler> getRequest() {
        return new ProjectDeleteByIdRequest(this, getHttpMethod(), getHttpUrl(),
                null, this, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null) {
            NetworkResponse nr = error.networkResponse;
            if (nr != null && nr.data != null) {
                // the project no longer exists on the server, drop the local copy
                if (nr.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    deleteLocalProject();
                }
            }
        }
        super.onErrorResponse(error);
    }

    /**
     * Runs the same two deletes as ProjectDeleteByIdRequest.parse in one batch. A failure is only
     * logged, and the receiver still gets STATUS_ERROR from onErrorResponse.
     */
    private void deleteLocalProject() {
        long pid = getProjectId();
        ContentResolver cr = getContext().getContentResolver();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        Uri uri = Provider.PROJECT_CONTENT_URI;
        ops.add(ContentProviderOperation.newDelete(uri)
                .withSelection("aid =" + pid, null)
                .build());
        ops.add(ContentProviderOperation.newDelete(Provider.PROJECTFOLLOWER_CONTENT_URI)
                .withSelection("projectid = " + pid, null)
                .build());
        try {
            cr.applyBatch("org.alvezo.asana.provider.name", ops);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }
}
