/*
 * Builds the JSON request bodies for tasks, projects, a task's project placement, task tags and
 * followers, stories, new tags and a subtask's parent. Each static factory returns a new mutable
 * builder. Callers chain setters, then call build(), which wraps the collected fields in an outer
 * object under the key "data". Package-private holder classes carry the values, and each build()
 * reads them into a fresh JSONObject, so it can be called again after more setters. Every build()
 * returns null if org.json raises a JSONException.
 */
package org.alvezo.asana.api.update;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Builder {
    /**
     * The string form of org.json's JSONObject.NULL sentinel, which is "null".
     */
    public static final String NULL = JSONObject.NULL.toString();

    public static ProjectBuilder getProjectBuilder() {
        return new ProjectBuilder();
    }

    public static TaskBuilder getTaskBuilder() {
        return new TaskBuilder();
    }

    public static TaskAddProBuilder getTaskAddProBuilder() {
        return new TaskAddProBuilder();
    }

    public static TaskAddTagBuilder getTaskAddTagBuilder() {
        return new TaskAddTagBuilder();
    }

    public static TaskAddFollowerBuilder getTaskAddFollowerBuilder() {
        return new TaskAddFollowerBuilder();
    }

    public static StoryAddBuilder getStoryAddBuilder() {
        return new StoryAddBuilder();
    }

    public static TagAddBuilder getTagAddBuilder() {
        return new TagAddBuilder();
    }

    public static SubtaskParentBuilder  getSubtaskParentBuilder() {
        return new SubtaskParentBuilder();
    }

    /**
     * Value holder for TaskBuilder whose unset fields keep Java defaults (null, 0, false), which
     * is why the builder keeps separate flags to tell "unset" from a real false or 0.
     */
    static class Task {
        String name;
        long assigneeId;
        String assignee_status;
        String notes;
        boolean completed;
        String due_on;
        long workspace;
        ArrayList<Long> projects;
        ArrayList<Long> tags;
    }

    /**
     * Each m-prefixed flag records whether its setter was called, and build() emits a key only
     * when its flag is set; this lets a caller send completed=false or assignee 0 explicitly while
     * leaving untouched fields out, e.g. only setCompleted(false) yields
     * {"data":{"completed":false}}.
     */
    public static class TaskBuilder {
        Task data = new Task();
        boolean mName = false;
        boolean mNotes = false;
        boolean mCompleted = false;
        boolean mWorkspace = false;
        boolean mAssigneeId = false;
        boolean mProjects = false;

        boolean mAssignee_status = false;

        boolean mDue_on = false;

        public TaskBuilder setName(String aName) {
            data.name = aName;
            mName = true;
            return this;
        }

        public TaskBuilder setNotes(String aNotes) {
            data.notes = aNotes;
            mNotes = true;
            return this;
        }

        public TaskBuilder setCompleted(boolean value) {
            data.completed = value;
            mCompleted = true;
            return this;
        }

        public TaskBuilder setWorkspace(long wid) {
            data.workspace = wid;
            mWorkspace = true;
            return this;
        }

        public TaskBuilder setAssigneeId(long assigneeId) {
            data.assigneeId = assigneeId;
            mAssigneeId = true;
            return this;
        }

        public TaskBuilder setAssigneeStatus(String value){
            data.assignee_status = value;
            mAssignee_status = true;
            return this;
        }

        public TaskBuilder setDueOn(String value){
            data.due_on = value;
            mDue_on = true;
            return this;
        }

        /**
         * Creates the list on first use and appends, so the same id added twice is sent twice;
         * also sets mProjects, which build() checks together with the null test.
         */
        public TaskBuilder addProject(long pid) {
            if (data.projects == null) {
                data.projects = new ArrayList<>();
            }
            data.projects.add(pid);
            mProjects = true;
            return this;
        }

        /**
         * Tags accumulate like projects, and go out as bare ids under "tags".
         */
        public TaskBuilder addTag(long tid) {
            if (data.tags == null) {
                data.tags = new ArrayList<>();
            }
            data.tags.add(tid);
            return this;
        }

        /**
         * Keys go in a fixed order into one data object, which is then wrapped as {"data": ...}.
         * With org.json, putting a null String removes the key, so setName(null) emits no name at
         * all rather than JSON null. On JSONException the stack trace is printed and null is
         * returned, so callers must check the result.
         */
        public JSONObject build() {
            try {
                JSONObject dataObj = new JSONObject();
                if (mName) {
                    dataObj.put("name", data.name);
                }
                if (mNotes) {
                    dataObj.put("notes", data.notes);
                }
                if (mAssignee_status) {
                    dataObj.put("assignee_status", data.assignee_status);
                }
                if (mDue_on){
                    dataObj.put("due_on",data.due_on);
                }
                if (mCompleted) {
                    dataObj.put("completed", data.completed);
                }
                if (mWorkspace) {
                    dataObj.put("workspace", data.workspace);
                }
                if (mAssigneeId) {
                    dataObj.put("assignee", data.assigneeId);
                }

                // Projects go under the key "project" as objects rather than bare ids:
                // addProject(5).addProject(7) gives "project":[{"id":5},{"id":7}].
                ArrayList<Long> projects = data.projects;
                if (mProjects && projects != null) {
                    JSONArray proArray = new JSONArray();
                    for (Long p : projects) {
                        JSONObject project = new JSONObject();
                        project.put("id", p);
                        proArray.put(project);
                    }
                    dataObj.put("project", proArray);
                }
                // No flag guards tags: the list exists only once addTag has run, so the null test
                // serves as the flag, e.g. addTag(3).addTag(4) gives "tags":[3,4].
                if (data.tags != null) {
                    dataObj.put("tags", new JSONArray(data.tags));
                }
                JSONObject object = new JSONObject();
                object.put("data", dataObj);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    static class Project {
        String name;
        String notes;
        boolean archived;
        long workspace;
        long team;
    }

    /**
     * Same flag scheme as TaskBuilder: only fields whose setters ran reach the data object, so
     * setArchived(false) is sent while an unset team is omitted rather than sent as 0.
     */
    public static class ProjectBuilder {
        Project project = new Project();
        boolean mName = false;
        boolean mNotes = false;
        boolean mArchived = false;
        boolean mWorkspace = false;
        boolean mTeam = false;

        public ProjectBuilder setName(String value) {
            project.name = value;
            mName = true;
            return this;
        }

        public ProjectBuilder setNotes(String value) {
            project.notes = value;
            mNotes = true;
            return this;
        }

        public ProjectBuilder setArchived(boolean value) {
            project.archived = value;
            mArchived = true;
            return this;
        }

        public ProjectBuilder setWorkspace(long value) {
            project.workspace = value;
            mWorkspace = true;
            return this;
        }

        public ProjectBuilder setTeam(long value) {
            project.team = value;
            mTeam = true;
            return this;
        }

        /**
         * Builds {"data":{...}} from the flagged fields in a fixed order, and returns null after
         * printing the trace if org.json throws.
         */
        public JSONObject build() {
            try {
                JSONObject data = new JSONObject();
                if (mName) {
                    data.put("name", project.name);
                }
                if (mNotes) {
                    data.put("notes", project.notes);
                }
                if (mArchived) {
                    data.put("archived", project.archived);
                }
                if (mWorkspace) {
                    data.put("workspace", project.workspace);
                }
                if (mTeam) {
                    data.put("team", project.team);
                }

                JSONObject object = new JSONObject();
                object.put("data", data);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    static class TaskAddPro {
        long project;
        long insert_before;
        long insert_after;

    }

    /**
     * Unlike the flagged builders, this one treats 0 as "not set": build() omits any id equal to
     * 0, so 0 can never be sent as a real id. If both insert_before and insert_after are set, both
     * are emitted, and nothing here picks one.
     */
    public static class TaskAddProBuilder {
        TaskAddPro param = new TaskAddPro();

        public TaskAddProBuilder setProject(long value) {
            param.project = value;
            return this;
        }

        public TaskAddProBuilder setInsertAfter(long value) {
            param.insert_after = value;
            return this;
        }

        public TaskAddProBuilder setInsertBefore(long value) {
            param.insert_before = value;
            return this;
        }

        /**
         * Example: setProject(12).setInsertAfter(34) builds
         * {"data":{"project":12,"insert_after":34}}; with no setter called it builds {"data":{}}.
         */
        public JSONObject build() {
            try {
                JSONObject data = new JSONObject();
                if (param.project != 0) {
                    data.put("project", param.project);
                }
                if (param.insert_after != 0) {
                    data.put("insert_after", param.insert_after);
                }
                if (param.insert_before != 0) {
                    data.put("insert_before", param.insert_before);
                }

                JSONObject object = new JSONObject();
                object.put("data", data);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    static class TaskAddTag {
        long tag;
    }

    /**
     * Also uses 0 as absent: with no setTag call, build() still returns a body, {"data":{}}, with
     * no tag key.
     */
    public static class TaskAddTagBuilder {
        TaskAddTag param = new TaskAddTag();

        public TaskAddTagBuilder setTag(long value) {
            param.tag = value;
            return this;
        }

        public JSONObject build() {
            try {
                JSONObject data = new JSONObject();
                if (param.tag != 0) {
                    data.put("tag", param.tag);
                }
                JSONObject object = new JSONObject();
                object.put("data", data);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    static class TaskAddFollower {
        ArrayList<Long> followers;
    }

    public static class TaskAddFollowerBuilder {
        TaskAddFollower param = new TaskAddFollower();

        /**
         * Followers accumulate in call order, and duplicates are kept and each is sent.
         */
        public TaskAddFollowerBuilder addFollower(long followerId) {
            if (param.followers == null) {
                param.followers = new ArrayList<>();
            }
            param.followers.add(followerId);
            return this;
        }

        /**
         * The followers key is always written, so building without any addFollower call gives
         * {"data":{"followers":[]}}. Each boxed id is unboxed before it goes into the array, e.g.
         * ids 8 and 9 give [8,9].
         */
        public JSONObject build() {
            try {
                JSONArray followerIds = new JSONArray();
                if (param.followers != null) {
                    for (Long p : param.followers) {
                        followerIds.put(p.longValue());
                    }
                }
                JSONObject object = new JSONObject();
                JSONObject data = new JSONObject();
                data.put("followers", followerIds);
                object.put("data", data);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    static class Story {
        String text;
    }

    public static class StoryAddBuilder {
        Story param = new Story();

        public StoryAddBuilder setText(String value) {
            param.text = value;
            return this;
        }


        /**
         * text is put unconditionally; if setText was never called the value is null, which
         * org.json treats as removing the key, leaving {"data":{}}.
         */
        public JSONObject build() {
            try {
                JSONObject data = new JSONObject();
                data.put("text", param.text);
                JSONObject object = new JSONObject();
                object.put("data", data);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    static class TagAdd {
        long workspace;
        String name;
    }

    public static class TagAddBuilder {
        TagAdd param = new TagAdd();

        public TagAddBuilder setWorkspace(long value) {
            param.workspace = value;
            return this;
        }

        public TagAddBuilder setName(String value) {
            param.name = value;
            return this;
        }

        /**
         * workspace is dropped when 0, but name is always put and so appears whenever it is
         * non-null: setName("x") alone gives {"data":{"name":"x"}}.
         */
        public JSONObject build() {
            try {
                JSONObject data = new JSONObject();
                if (param.workspace != 0) {
                    data.put("workspace", param.workspace);
                }
                data.put("name", param.name);
                JSONObject object = new JSONObject();
                object.put("data", data);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    static class SubtaskParent {
        long parent;
    }

    public static class SubtaskParentBuilder{
        SubtaskParent param = new SubtaskParent();

        public SubtaskParentBuilder setParent(long value){
            param.parent = value;
            return this;
        }

        /**
         * A parent of 0 is left out, so an unset builder gives {"data":{}} rather than a parent
         * key.
         */
        public JSONObject build() {
            try {
                JSONObject data = new JSONObject();
                if (param.parent != 0) {
                    data.put("parent", param.parent);
                }
                JSONObject object = new JSONObject();
                object.put("data", data);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
