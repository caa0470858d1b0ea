/*
 * Collects the constants shared by the service and request code: the Asana REST base URL and
 * authorization values, and the Intent extra keys that UpdateService reads. It also holds integer
 * request-type and HTTP-method codes, path templates formatted with numeric ids, and JSON field
 * names. A request is described by an EXTRA_TYPE code plus ids under EXTRA_AID and EXTRA_OTHER_ID.
 * Every Path entry starts with a slash and BASE_URL has none at its end, so the two join with a
 * single separator.
 */
package org.alvezo.asana.service;

import org.alvezo.asana.api.Utils;

public class Contract {
    /**
     * Has no trailing slash, so concatenating it with Path.USER_ME yields .../api/1.0/users/me.
     */
    public static final String BASE_URL = "https://app.asana.com/api/1.0";
    public static final String TEST_KEY = "YOUR_ASANA_API_KEY";
    /**
     * Computed once when the class loads, by passing TEST_KEY as the user name and an empty
     * password to Utils.userNamePasswordBase64.
     */
    public static final String AUTH_STR = Utils.userNamePasswordBase64(TEST_KEY, "");
    /**
     * Its value is the HTTP header name Authorization.
     */
    public static final String AUTH_METHOD = "Authorization";
    /**
     * Ends with the operator and has no placeholder, so the id value has to be appended after it.
     */
    public static final String QUERY_WHERE_AID = "aid =";
    /**
     * Default that UpdateService uses when EXTRA_AID or EXTRA_OTHER_ID is absent from the Intent.
     */
    public static final long NO_AID = -1;
    /**
     * Keys for Intent extras. UpdateService reads EXTRA_TYPE, EXTRA_AID, EXTRA_OTHER_ID,
     * EXTRA_PARAM and EXTRA_CALLBACK, and EXTRA_PARAM carries a JSON object as a string.
     */
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_AID = "extra_aid";
    public static final String EXTRA_TIME = "extra_time";
    public static final String EXTRA_PARAM = "extra_param";
    public static final String EXTRA_CALLBACK = "extra_callback";
    public static final String EXTRA_OTHER_ID = "extra_oid";
    public static final String EXTRA_METHOD = "extra_method";
    public static final String EXTRA_URL_PATH = "extra_url_path";
    public static final String EXTRA_TEXT = "extra_text";
    public static final String EXTRA_TEXT2 = "extra_text2";
    public static final String EXTRA_OTHER_IDS = "extra_oids";
    /**
     * Assignee status values as text. ASSIGNEE_STATUS_NO contains a space, so it must be matched
     * exactly.
     */
    public static final String ASSIGNEE_STATUS_INBOX = "inbox";
    public static final String ASSIGNEE_STATUS_LATER = "later";
    public static final String ASSIGNEE_STATUS_TODAY = "today";
    public static final String ASSIGNEE_STATUS_NO = "no priority";
    public static final String ASSIGNEE_STATUS_UPCOMING = "upcoming";
    public static final String STORY_TYPE_SYSTEM = "system";
    public static final String STORY_TYPE_COMMENT = "comment";
    public static final String ATTA_SOURCE_ASANA = "asana";
    public static final String ATTA_SOURCE_DROPBOX = "dropbox";
    public static final String ATTA_SOURCE_GDRIVE = "gdrive";
    public static final String HEADING = ":";
    /**
     * HTTP method codes 0 to 3 for GET, POST, PUT and DELETE.
     */
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    public static final int METHOD_PUT = 2;
    public static final int METHOD_DELETE = 3;
    /**
     * Request type codes passed under EXTRA_TYPE to ApiFactory.getApiHandler. They are all
     * distinct but not contiguous (6, 10, 14, 17, 27, 31 and 41 are skipped), so a new type needs
     * a value not already taken. UpdateService passes -1 when the extra is missing.
     */
    public static final int TYPE_USERS_IN_WORKSPACE = 1;
    public static final int TYPE_USERS = 2;
    public static final int TYPE_USER_ME = 3;
    public static final int TYPE_USER_WITH_ID = 4;
    public static final int TYPE_TASKS_ADD = 5;
    public static final int TYPE_TASKS_GET_WITH_ID = 7;
    public static final int TYPE_TASKS_UPDATE = 8;
    public static final int TYPE_TASKS_DELETE = 9;
    public static final int TYPE_TASKS_GET_SUBTASKS = 13;
    public static final int TYPE_TASKS_GET_IN_WORKSPACE = 12;
    public static final int TYPE_TASKS_GET_IN_PROJECT = 11;
    public static final int TYPE_TASKS_SET_PARENT = 15;
    public static final int TYPE_TASKS_GET_STORY = 16;
    public static final int TYPE_TASKS_GET_PROJECTS = 18;
    public static final int TYPE_TASKS_ADD_PROJECT = 19;
    public static final int TYPE_TASKS_DELETE_PROJECT = 20;
    public static final int TYPE_TASKS_GET_TAGS = 21;
    public static final int TYPE_TASKS_ADD_TAGS = 22;
    public static final int TYPE_TASKS_DELETE_TAGS = 23;
    public static final int TYPE_TASKS_ADD_FOLLOWERS = 24;
    public static final int TYPE_TASKS_DELETE_FOLLOWERS = 25;
    public static final int TYPE_PROJECTS_ADD = 26;
    public static final int TYPE_PROJECTS_GET_WITH_ID = 28;
    public static final int TYPE_PROJECTS_UPDATE = 29;
    public static final int TYPE_PROJECTS_DELETE = 30;
    public static final int TYPE_PROJECTS_GET = 32;
    public static final int TYPE_PROJECTS_GET_IN_WORKSPACE = 33;
    public static final int TYPE_TAGS_ADD = 34;
    public static final int TYPE_TAGS_ADD_IN_WROKSPACE = 35;
    public static final int TYPE_TAGS_GET_IN_WROKSPACE = 36;
    public static final int TYPE_TAGS_GET_WITH_ID = 37;
    public static final int TYPE_TAGS_UPDATE = 38;
    public static final int TYPE_TAGS_GET_TASKS = 39;
    public static final int TYPE_TAGS_GET = 40;
    public static final int TYPE_STORIES_GET_WITH_ID = 42;
    public static final int TYPE_STORIES_ADD_IN_TASK = 43;
    public static final int TYPE_WORKSPACES_GET = 44;
    public static final int TYPE_WORKSPACES_UPDATE = 45;
    public static final int TYPE_TEAMS_IN_ORG = 46;
    public static final int TYPE_ATTACHMENTS_WITH_ID = 47;
    public static final int TYPE_ATTACHMENTS_IN_TASK = 48;
    /**
     * Templates for String.format, where %1$d takes the first argument as an integer id:
     * String.format(USER_WITH_ID, 42L) gives /users/42. Templates without a specifier need no
     * arguments.
     */
    public interface Path {
        String USER_ME = "/users/me";
        String USERS = "/users?opt_fields=name,email,id,photo,photo.image_60x60";
        String USERS_IN_WORKSPACE = "/workspaces/%1$d/users?opt_fields=name,email,id,photo,photo.image_60x60";
        String USER_WITH_ID = "/users/%1$d";
        /**
         * Query string without a leading ? or &, so each path that uses it adds its own separator.
         */
        String TASKS_OPT_FIELDS = "opt_fields=followers,followers.name,parent,parent.id,parent.name,completed_at,workspace,workspace.name,due_on,created_at,modified_at,notes,assignee,assignee.name,tags,tags.name,name,projects,projects.name,completed,assignee_status";
        String TASKS_ADD = "/tasks";
        String TASKS_ADD_SUBTASKS = "/tasks/%1$d/subtasks";
        String TASKS_ADD_IN_WORKSPACE = "/workspaces/%1$d/tasks";
        /**
         * TASKS_GET_WITH_ID, TASKS_UPDATE and TASKS_DELETE are the same string, as are several
         * project, tag and story paths. The request type and HTTP method, not the path, tell these
         * requests apart.
         */
        String TASKS_GET_WITH_ID = "/tasks/%1$d";
        String TASKS_UPDATE = "/tasks/%1$d";
        String TASKS_DELETE = "/tasks/%1$d";
        /**
         * Takes two ids in order, workspace then assignee: String.format(TASKS_GET, 5L, 9L) gives
         * /tasks?workspace=5&assignee=9& followed by TASKS_OPT_FIELDS.
         */
        String TASKS_GET = "/tasks?workspace=%1$d&assignee=%2$d&" + TASKS_OPT_FIELDS;
        String TASKS_GET_SUBTASKS = "/tasks/%1$d/subtasks?" + TASKS_OPT_FIELDS;
        /**
         * Unlike TASKS_GET_IN_PROJECT, this path carries no opt_fields list.
         */
        String TASKS_GET_IN_WORKSPACE = "/workspaces/%1$d/tasks";
        String TASKS_GET_IN_PROJECT = "/projects/%1$d/tasks?" + TASKS_OPT_FIELDS;
        String TASKS_SET_PARENT = "/tasks/%1$d/setParent";
        String TASKS_ADD_FOLLOWERS = "/tasks/%1$d/addFollowers";
        String TASKS_GET_STORY = "/tasks/%1$d/stories";
        String TASKS_ADD_STORY = "/tasks/%1$d/stories";
        String TASKS_GET_PROJECTS = "/tasks/%1$d/projects";
        String TASKS_ADD_PROJECT = "/tasks/%1$d/addProject";
        String TASKS_DELETE_PROJECT = "/tasks/%1$d/removeProject";
        String TASKS_ADD_TAGS = "/tasks/%1$d/addTag";
        String TASKS_DELETE_TAGS = "/tasks/%1$d/removeTag";
        String TASKS_DELETE_FOLLOWERS = "/tasks/%1$d/removeFollowers";
        String TASKS_GET_TAGS = "/tasks/%1$d/tags";
        String PROJECTS_GET_WITH_ID = "/projects/%1$d";
        String PROJECTS_GET_TASKS = "/projects/%1$d/tasks";
        String PROJECTS_UPDATE = "/projects/%1$d";
        String PROJECTS_DELETE = "/projects/%1$d";
        String PROJECTS_GET = "/projects";
        String PROJECTS_ADD = "/projects";
        String PROJECTS_GET_IN_WORKSPACE = "/workspaces/%1$d/projects?opt_fields=name,team,team.id,team.name,created_at";
        String PROJECTS_ADD_IN_WORKSPACE = "/workspaces/%1$d/projects";
        String TAGS_ADD_IN_WROKSPACE = "/workspaces/%1$d/tags";
        String TAGS_ADD = "/tags";
        String TAGS_GET_IN_WROKSPACE = "/workspaces/%1$d/tags";
        String TAGS_GET_WITH_ID = "/tags/%1$d";
        String TAGS_UPDATE = "/tags/%1$d";
        String TAGS_GET_TASKS = "/tags/%1$d/tasks";
        String TAGS_GET = "/tags";
        String STORIES_GET_WITH_ID = "/stories/%1$d";
        String STORIES_IN_TASK = "/tasks/%1$d/stories";
        String STORIES_ADD_IN_TASK = "/tasks/%1$d/stories";
        String WORKSPACES_GET = "/workspaces?opt_fields=is_organization,name,id";
        String WORKSPACES_UPDATE = "/workspaces/%1$d";
        String TEAMS_IN_ORG = "/organizations/%1$d/teams";
        String ATTACHMENTS_WITH_ID = "/attachments/%1$d";
        /**
         * Starts with its own ?, unlike TASKS_OPT_FIELDS, so it is appended directly after the
         * path.
         */
        String ATTA_FIELDS = "?opt_fields=parent,parent.id,parent.name,name,created_at,host,download_url,view_url";
        String ATTACHMENTS_IN_TASK = "/tasks/%1$d/attachments" + ATTA_FIELDS;
    }

    /**
     * JSON field names, most of which also appear in the opt_fields lists in Path.
     */
    public interface AsanaField {
        String DATA = "data";
        String ID = "id";
        String ASSIGNEE = "assignee";
        String PARENT = "parent";
        String WORKSPACE = "workspace";
        String TEAM = "team";
        String COMPLETED_AT = "completed_at";
        String DUE_ON = "due_on";
        String CREATED_AT = "created_at";
        String MODIFIED_AT = "modified_at";
        String COMPLETED = "completed";
        String ARCHIVED = "archived";
        String NOTES = "notes";
        String NAME = "name";
        String TAGS = "tags";
        String FOLLOWERS = "followers";
        String PROJECT = "project";
        String PROJECTS = "projects";
        String INSERT_BEFORE = "insert_before";
        String INSERT_AFTER = "insert_after";
        String TAG = "tag";
        String WORKSPACES = "workspaces";
        String TEXT = "text";
        String TARGET = "target";
        String TYPE = "type";
        String SOURCE = "source";
        String HOST = "host";
        String CREATED_BY = "created_by";
        String DOWNLOAD_URL = "download_url";
        String VIEW_URL = "view_url";
        String EMAIL = "email";
        String PHOTO = "photo";
        /**
         * Key of a sub-field of photo, requested as photo.image_60x60 in USERS and
         * USERS_IN_WORKSPACE.
         */
        String IMAGE_60 = "image_60x60";
        String IS_ORGANIZATION = "is_organization";
        String ASSIGNEE_STATUS = "assignee_status";
    }
}
