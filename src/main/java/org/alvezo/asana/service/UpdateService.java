/*
 * Runs one Asana API request per incoming Intent on the IntentService worker thread. It reads the
 * request type, ids, optional JSON body and result callback from the extras, asks ApiFactory for a
 * matching ApiHandler, attaches the body when present, and executes the handler. The private
 * helpers each build a fixed JSON body through the Builder classes.
 */
package org.alvezo.asana.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.ResultReceiver;
import android.text.TextUtils;

import org.alvezo.asana.api.update.Builder;
import org.alvezo.asana.service.request.ApiFactory;
import org.alvezo.asana.service.request.ApiHandler;
import org.alvezo.asana.util.LogUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService extends IntentService {
    private static final String tag = LogUtils.makeLogTag(UpdateService.class);
    /**
     * Overwritten at the start of every onHandleIntent. IntentService handles one Intent at a
     * time, so these fields always refer to the Intent being processed.
     */
    private ResultReceiver mCallback;
    private Intent mOriginalIntent;

    public UpdateService() {
        super("UpdateService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        mOriginalIntent = intent;
        int type = intent.getIntExtra(Contract.EXTRA_TYPE, -1);
        mCallback = intent.getParcelableExtra(Contract.EXTRA_CALLBACK);
        // Missing ids fall back to Contract.NO_AID, which is -1, and a missing type becomes -1.
        long aid = intent.getLongExtra(Contract.EXTRA_AID, Contract.NO_AID);
        long oid = intent.getLongExtra(Contract.EXTRA_OTHER_ID, Contract.NO_AID);
        final String param = intent.getStringExtra(Contract.EXTRA_PARAM);
        ApiHandler handler = ApiFactory.getApiHandler(this, type, mCallback, aid, oid);

        // A null or empty param sends no request data. A param that is not valid JSON is printed
        // via printStackTrace, and the request still runs without a body.
        if (!TextUtils.isEmpty(param)) {
            try {
                handler.setRequestData(new JSONObject(param));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs synchronously on the worker thread; any reply is left to the handler, which was
        // given mCallback.
        handler.excute();
    }

    private JSONObject getTaskParentData() {
        Builder.SubtaskParentBuilder b = Builder.getSubtaskParentBuilder();
        b.setParent(7143973358691L);
        return b.build();
    }

    private JSONObject getNewTagData() {
        Builder.TagAddBuilder b = Builder.getTagAddBuilder();
        b.setName("new name");
        return b.build();
    }

    private JSONObject getNewStoryData() {
        Builder.StoryAddBuilder b = Builder.getStoryAddBuilder();
        b.setText("api 评论；");
        return b.build();
    }

    private JSONObject getTaskAddFollowerData() {
        Builder.TaskAddFollowerBuilder b = Builder.getTaskAddFollowerBuilder();
        b.addFollower(6592519520326L);
        return b.build();
    }

    private JSONObject getTaskAddTagData() {
        Builder.TaskAddTagBuilder b = Builder.getTaskAddTagBuilder();
        b.setTag(7176853108788L);
        return b.build();
    }


    private JSONObject getTaskAddProData() {
        Builder.TaskAddProBuilder b = Builder.getTaskAddProBuilder();
        b.setProject(7157381440578L);
        return b.build();
    }


    /**
     * Sets only the name, unlike getNewTaskData, which also sets the workspace, a project and the
     * assignee.
     */
    private JSONObject getTaskData() {
        Builder.TaskBuilder builder = Builder.getTaskBuilder();
        builder.setName("修改项目名称哦");
        return builder.build();
    }

    private JSONObject getNewTaskData() {
        Builder.TaskBuilder builder = Builder.getTaskBuilder();
        builder.setName("修改项目名称哦");
        builder.setWorkspace(498346170860L);
        builder.addProject(7157381440571L);
        builder.setAssigneeId(6376617994356L);
        return builder.build();
    }

    private JSONObject getNewProjectData() {
        // Each setter returns the builder, so the calls chain into build().
        return Builder.getProjectBuilder()
                .setName("测试项目").setNotes("")
                .setArchived(true).setWorkspace(6592529869027L)
                .setTeam(7021585857283L).build();
    }

    private JSONObject getTestProjectData() {
        return Builder.getProjectBuilder()
                .setName("测试哦").setNotes("")
                .setArchived(true).build();
    }
}
