/*
 * Prepares the POST that attaches a task to a project. The task id from the constructor goes into
 * the addProject path. getProjectId reads the project id back out of the request body, so that
 * TaskAddProjectRequest can record the link locally once the call succeeds.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import com.android.volley.Request;

import org.json.JSONException;

public class TaskAddProjectHandler extends ApiHandler {
    private final long mId;

    public TaskAddProjectHandler(Context ctx, ResultReceiver callback, long id) {
        super(ctx, callback);
        mId = id;
    }

    public int getHttpMethod() {
        return Request.Method.POST;
    }

    public String getHttpUrl() {
        // With mId 7 the URL ends in /tasks/7/addProject.
        return "https://app.asana.com/api/1.0" + String.format("/tasks/%1$d/addProject", mId);
    }

    @Override
    public long getId() {
        return mId;
    }

    /**
     * Reads data.project from mData. If either key is missing or the value is not a long, it logs
     * the exception and returns NO_ID, which makes the request skip its local insert.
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
        return new TaskAddProjectRequest(this, getHttpMethod(),
                getHttpUrl(), getRequestData(), this, this);
    }


}
