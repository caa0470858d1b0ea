/*
 * Request half of a project delete. Once the server accepts the DELETE, the parse step removes the
 * local copy while holding ApiRequest's class lock, so it does not overlap other replies being
 * stored.
 */
package org.alvezo.asana.service.request;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.android.volley.Response;

import java.util.ArrayList;

import org.alvezo.asana.contentprovider.Provider;
import org.json.JSONObject;

public class ProjectDeleteByIdRequest extends ApiRequest<ProjectDeleteByIdHandler> {

    public ProjectDeleteByIdRequest(ProjectDeleteByIdHandler handler, int method, String url, JSONObject jsonRequest,
                                    Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, method, url, jsonRequest, listener, errorListener);
    }

    public ProjectDeleteByIdRequest(ProjectDeleteByIdHandler handler, String url, JSONObject jsonRequest,
                                    Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(handler, url, jsonRequest, listener, errorListener);
    }

    /**
     * The response body is not read. Any successful reply removes the project row (by "aid") and
     * its follower rows (by "projectid") in one batch. A batch failure is logged and returns
     * STATUS_ERROR.
     */
    @Override
    public Integer parse(JSONObject result) {
        // The project id comes from getProjectId, not getId, because the handler leaves mId at
        // NO_ID.
        long pid = mApiHandler.getProjectId();
        ContentResolver cr = getContentResolver();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        Uri uri = Provider.PROJECT_CONTENT_URI;
        // Selections are built by string concatenation; for example, pid 42 gives "aid =42" here
        // and "projectid = 42" below.
        ops.add(ContentProviderOperation.newDelete(uri)
                .withSelection("aid =" + pid, null)
                .build());
        ops.add(ContentProviderOperation.newDelete(Provider.PROJECTFOLLOWER_CONTENT_URI)
                .withSelection("projectid = " + pid, null)
                .build());
        try {
            cr.applyBatch("org.alvezo.asana.provider.name", ops);
            return STATUS_OK;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        // Reached only after one of the catches above.
        return STATUS_ERROR;
    }
}
