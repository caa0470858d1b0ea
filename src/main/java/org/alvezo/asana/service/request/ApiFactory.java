package org.alvezo.asana.service.request;

import android.content.Context;
import android.os.ResultReceiver;

/**
 * Util class creating concrete request handler.
 */
public class ApiFactory {
    private ApiFactory() {
    }

    /**
     * Maps a request type code to the handler that builds its request. For most types aid is the
     * target id. Codes not listed here, such as 6, 10, 14, 17, 27, 31 and 41, and anything above
     * 48, return null. Callers must check for null before calling excute().
     */
    public static ApiHandler getApiHandler(Context ctx, int type,
                                           ResultReceiver callback, long aid, long assigneeId) {
        ApiHandler handler = null;
        switch (type) {
            case 1:
                handler = new UsersHandler(ctx, callback, aid);
                break;
            case 2:
                // Types 2 and 3 ignore aid and use NO_ID. Types 1 and 4 pass aid through.
                handler = new UsersHandler(ctx, callback, ApiHandler.NO_ID);
                break;
            case 3:
                handler = new UserHandler(ctx, callback, ApiHandler.NO_ID);
                break;
            case 4:
                handler = new UserHandler(ctx, callback, aid);
                break;
            case 5:
                // Add handlers take no id. Their body must be set with setRequestData before
                // getRequest, or getRequestData throws.
                handler = new TaskAddHandler(ctx, callback);
                break;
            case 7:
                handler = new TaskGetByIdHandler(ctx, callback, aid);
                break;
            case 8:
                handler = new TaskUpdateHandler(ctx, callback, aid);
                break;
            case 9:
                handler = new TaskDeleteHandler(ctx, callback, aid);
                break;
            case 11:
                handler = new TasksHanlder(ctx, callback, aid);
                break;
            case 12:
                // This is the only case that forwards assigneeId.
                handler = new TasksHanlder(ctx, callback, aid, assigneeId);
                break;
            case 13:
                handler = new SubtasksHandler(ctx, callback, aid);
                break;
            case 15:
                handler = new SetTaskParentHandler(ctx, callback, aid);
                break;
            case 16:
                handler = new TaskGetStoryHandler(ctx, callback, aid);
                break;
            case 18:
                handler = new TaskGetProjectHandler(ctx, callback, aid);
                break;
            case 19:
                handler = new TaskAddProjectHandler(ctx, callback, aid);
                break;
            case 20:
                handler = new TaskDeleteProjectHandler(ctx, callback, aid);
                break;
            case 21:
                handler = new TaskGetTagHandler(ctx, callback, aid);
                break;
            case 22:
                handler = new TaskAddTagHandler(ctx, callback, aid);
                break;
            case 23:
                handler = new TaskDeleteTagHandler(ctx, callback, aid);
                break;
            case 24:
                handler = new TaskAddFollowerHandler(ctx, callback, aid);
                break;
            case 25:
                handler = new TaskDeleteFollowerHandler(ctx, callback, aid);
                break;
            case 26:
                handler = new ProjectAddHandler(ctx, callback);
                break;
            case 28:
                handler = new ProjectGetByIdHandler(ctx, callback, aid);
                break;
            case 29:
                handler = new ProjectUpdateHandler(ctx, callback, aid);
                break;
            case 30:
                handler = new ProjectDeleteByIdHandler(ctx, callback, aid);
                break;
            case 32:
                handler = new ProjectsHandler(ctx, callback, ApiHandler.NO_ID);
                break;
            case 33:
                handler = new ProjectsHandler(ctx, callback, aid);
                break;
            case 34:
                handler = new TagAddHandler(ctx, callback);
                break;
            case 35:
                // Same handler as type 34, but built with aid.
                handler = new TagAddHandler(ctx, callback, aid);
                break;
            case 36:
                handler = new TagsHandler(ctx, callback, aid);
                break;
            case 37:
                handler = new TagGetByIdHandler(ctx, callback, aid);
                break;
            case 38:
                handler = new TagUpdateHandler(ctx, callback, aid);
                break;
            case 39:
                handler = new TasksByTagHandler(ctx, callback, aid);
                break;
            case 40:
                // Same handler as type 36, but built without an id.
                handler = new TagsHandler(ctx, callback);
                break;
            case 42:
                handler = new StoryGetByIdHandler(ctx, callback, aid);
                break;
            case 43:
                handler = new StoryAddHandler(ctx, callback, aid);
                break;
            case 44:
                handler = new WorkspacesHandler(ctx, callback);
                break;
            case 45:
                handler = new WorkspaceUpdateHandler(ctx, callback, aid);
                break;
            case 46:
                handler = new TeamHandler(ctx, callback, aid);
                break;
            case 47:
                handler = new AttachmentByIdHandler(ctx, callback, aid);
                break;
            case 48:
                handler = new AttachmentsHandler(ctx, callback, aid);
                break;

        }
        return handler;
    }
}
