/*
 * Maps a numeric request type from Contract to a newly built ApiHandler subclass. Each handler
 * gets the caller's context and result receiver, plus the id passed as aid when the operation
 * targets one entity. The returned handler is started with ApiHandler.excute, builds its own
 * Volley request and reports back through the receiver. One handler class can serve two types that
 * differ only in the id it receives; for example, UsersHandler is built with aid for one type and
 * with NO_ID for another. Only the task-in-workspace type uses assigneeId.
 */
package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

import org.alvezo.asana.service.Contract;

/**
 * Util class creating concrete request handler.
 */
public class ApiFactory {
    /**
     * Private because the class only holds the static factory method and is never instantiated.
     */
    private ApiFactory() {
    }

    /**
     * Builds a new handler on every call, so no state carries over between requests. aid is
     * ignored for types whose handlers take no id, and assigneeId is read only for
     * TYPE_TASKS_GET_IN_WORKSPACE. Case labels must be distinct compile-time constants, so a new
     * Contract type also needs a case here, or it ends up returning null.
     */
    public static ApiHandler getApiHandler(Context ctx, int type,
                                           ResultReceiver callback, long aid, long assigneeId) {
        // Stays null when type matches no case, because the switch has no default. Callers then
        // get null back and must check it before calling excute.
        ApiHandler handler = null;
        switch (type) {
            case Contract.TYPE_USERS_IN_WORKSPACE:
                handler = new UsersHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_USERS:
                // Same handler class as the case above, but given NO_ID (-1) instead of aid, so
                // the handler's mId is -1 for this type.
                handler = new UsersHandler(ctx, callback, ApiHandler.NO_ID);
                break;
            case Contract.TYPE_USER_ME:
                // UserHandler likewise gets NO_ID here and aid for TYPE_USER_WITH_ID below.
                handler = new UserHandler(ctx, callback, ApiHandler.NO_ID);
                break;
            case Contract.TYPE_USER_WITH_ID:
                handler = new UserHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_TASKS_ADD:
                // Add handlers such as this one, ProjectAddHandler and TagAddHandler for
                // TYPE_TAGS_ADD are built without an id.
                handler = new TaskAddHandler(ctx, callback);
                break;
            case Contract.TYPE_TASKS_GET_WITH_ID:
                handler = new TaskGetByIdHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_TASKS_UPDATE:
                handler = new TaskUpdateHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_TASKS_DELETE:
                handler = new TaskDeleteHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_TASKS_GET_IN_PROJECT:
                handler = new TasksHanlder(ctx, callback, aid);
                break;
            case Contract.TYPE_TASKS_GET_IN_WORKSPACE:
                // The only case that passes assigneeId, through the four-argument TasksHanlder
                // constructor; the project case above uses the three-argument one.
                handler = new TasksHanlder(ctx, callback, aid, assigneeId);
                break;
            case Contract.TYPE_TASKS_GET_SUBTASKS:
                handler = new SubtasksHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_TASKS_SET_PARENT:
                handler = new SetTaskParentHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_TASKS_GET_STORY:
                handler = new TaskGetStoryHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_TASKS_GET_PROJECTS:
                handler = new TaskGetProjectHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_TASKS_ADD_PROJECT:
                handler = new TaskAddProjectHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_TASKS_DELETE_PROJECT:
                handler = new TaskDeleteProjectHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_TASKS_GET_TAGS:
                handler = new TaskGetTagHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_TASKS_ADD_TAGS:
                handler = new TaskAddTagHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_TASKS_DELETE_TAGS:
                handler = new TaskDeleteTagHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_TASKS_ADD_FOLLOWERS:
                handler = new TaskAddFollowerHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_TASKS_DELETE_FOLLOWERS:
                handler = new TaskDeleteFollowerHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_PROJECTS_ADD:
                // ProjectAddHandler sends getRequestData() as its body, so setRequestData must be
                // called on the returned handler before excute, or a RuntimeException is thrown.
                handler = new ProjectAddHandler(ctx, callback);
                break;
            case Contract.TYPE_PROJECTS_GET_WITH_ID:
                handler = new ProjectGetByIdHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_PROJECTS_UPDATE:
                handler = new ProjectUpdateHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_PROJECTS_DELETE:
                // ProjectDeleteByIdHandler keeps aid in its own field and leaves mId at NO_ID, so
                // its callbacks report -1 as extra_aid.
                handler = new ProjectDeleteByIdHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_PROJECTS_GET:
                // NO_ID here versus aid in the next case chooses between the two ways
                // ProjectsHandler is built.
                handler = new ProjectsHandler(ctx, callback, ApiHandler.NO_ID);
                break;
            case Contract.TYPE_PROJECTS_GET_IN_WORKSPACE:
                handler = new ProjectsHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_TAGS_ADD:
                handler = new TagAddHandler(ctx, callback);
                break;
            case Contract.TYPE_TAGS_ADD_IN_WROKSPACE:
                // TagAddHandler is built without an id for TYPE_TAGS_ADD and with aid here.
                // TagsHandler likewise has a two-argument form for TYPE_TAGS_GET and a form with
                // aid for the workspace case above.
                handler = new TagAddHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_TAGS_GET_IN_WROKSPACE:
                handler = new TagsHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_TAGS_GET_WITH_ID:
                handler = new TagGetByIdHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_TAGS_UPDATE:
                handler = new TagUpdateHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_TAGS_GET_TASKS:
                handler = new TasksByTagHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_TAGS_GET:
                handler = new TagsHandler(ctx, callback);
                break;
            case Contract.TYPE_STORIES_GET_WITH_ID:
                handler = new StoryGetByIdHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_STORIES_ADD_IN_TASK:
                handler = new StoryAddHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_WORKSPACES_GET:
                // No id here: WorkspacesHandler uses the two-argument constructor.
                handler = new WorkspacesHandler(ctx, callback);
                break;
            case Contract.TYPE_WORKSPACES_UPDATE:
                handler = new WorkspaceUpdateHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_TEAMS_IN_ORG:
                handler = new TeamHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_ATTACHMENTS_WITH_ID:
                handler = new AttachmentByIdHandler(ctx, callback, aid);
                break;
            case Contract.TYPE_ATTACHMENTS_IN_TASK:
                handler = new AttachmentsHandler(ctx, callback, aid);
                break;

        }
        // Either a handler that has not yet been queued or null for an unmatched type.
        return handler;
    }
}
