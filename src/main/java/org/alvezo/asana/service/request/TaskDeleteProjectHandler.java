/*
 * Prepares the POST that detaches a task from a project. The task id forms the removeProject path,
 * and getProjectId reads the project id from the request body. TaskDeleteProjectRequest uses both
 * ids to remove the matching local link.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

import org.json.JSONException;

public class TaskDeleteProjectHandler extends ApiHandler {
    private final long mId;

    public TaskDeleteProjectHandler(Context ctx, ResultReceiver callback, long id) {
        super(ctx, callback);
        mId = id;
    }

    public int getHttpMethod() {
        return Request.Method.POST;
    }

    public String getHttpUrl() {
        // With mId 7 the URL ends in /tasks/7/removeProject.
        return "https://app.asana.com/api/1.0" + String.format("/tasks/%1$d/removeProject", mId);
    }

    @Override
    public long getId() {
        return mId;
    }

    /**
     * Returns data.project from the request body, or NO_ID after logging if the value is absent or
     * not a long.
     */
    public long getProjectId() {
        long projectId;
        try {
            projectId = mData.getJSONObject("data").getLong("project");
        } catch (JSONException e) {
            projectId = NO_ID;
            e.printStackTrace();
        }

        return projectId;
    }

    @Override
    public ApiRequest<?> getRequest() {
        return new TaskDeleteProjectRequest(this, getHttpMethod(),
                getHttpUrl(), getRequestData(), this, this);
    }


}
