/*
 * Gathers static helpers used across the app's screens and its request handlers. Screens start
 * fetches through updateData, which packs one request into an intent for UpdateService; the
 * handlers then store replies with the update* methods, which upsert a row keyed by aid through
 * the content provider. Freshness is tracked per type and id in the default shared preferences:
 * the update*UpdateTime helpers record a fetch and needUpdate compares its age with
 * UPDATE_INTERVAL. Dates move between the API's text, epoch millis in the tables, and the short
 * labels in list rows.
 */
package org.alvezo.asana.api;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Base64;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.alvezo.asana.App;
import org.alvezo.asana.AttachmentActivity;
import org.alvezo.asana.HelpActivity;
import org.alvezo.asana.LoadIconTask;
import org.alvezo.asana.R;
import org.alvezo.asana.SettingsActivity;
import org.alvezo.asana.contentprovider.Provider;
import org.alvezo.asana.database.tables.UserTable;
import org.alvezo.asana.model.User;
import org.alvezo.asana.service.Contract;
import org.alvezo.asana.service.UpdateService;
import org.alvezo.asana.service.request.ApiHandler;
import org.alvezo.asana.service.request.ApiRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the screens and the requests: the stored API key, request start-up, the
 * freshness of synced data, date handling and the storing of single replies.
 */
public class Utils {
    public static final int GREEN = Color.rgb(0, 153, 0);
    /**
     * Data fetched more recently than this is not fetched again.
     */
    public static final long UPDATE_INTERVAL = 10 * DateUtils.MINUTE_IN_MILLIS;
    /**
     * Prefix of the per-fetch keys in the default preferences; setUpdateTime and needUpdate both
     * append type, an underscore and id, so a type of 3 with id 42 gives update_time_3_42, and the
     * two must build the key the same way.
     */
    private static final String PREF_UPDATE_TIME = "update_time_";

    private Utils() {
    }

    /**
     * Null until the user saves a key in SettingsActivity, since no default is given.
     */
    public static String getApiKey(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SettingsActivity.KEY_API_KEY, null);
    }

    /**
     * Same lookup through the application context, for callers that hold no Context of their own.
     */
    public static String getKey() {
        return getApiKey(App.getContext());
    }

    /**
     * The value of an HTTP Basic Authorization header for user:password.
     */
    public static String userNamePasswordBase64(String userName, String password) {
        // For user u and password p the pair u:p becomes Basic dTpw; NO_WRAP keeps Base64 from
        // adding a line break inside the header value, and getBytes uses the platform's default
        // charset.
        String pair = userName + ":" + password;
        return "Basic " + Base64.encodeToString(pair.getBytes(), Base64.NO_WRAP);
    }

    /**
     * The stored main user, or null while /users/me has not been stored.
     */
    public static User getMe(Context context) {
        // The main user is the row whose ismainuser column is 1; if several match, only the first
        // is read.
        Cursor c = context.getContentResolver().query(Provider.USER_CONTENT_URI,
                UserTable.ALL_COLUMNS, "ismainuser = ?", new String[]{"1"}, null);
        // Closing in finally means an exception from the User constructor still releases the
        // cursor.
        try {
            return c.moveToFirst() ? new User(c) : null;
        } finally {
            c.close();
        }
    }

    public static void openSettingsActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    public static void openHelpActivity(Activity activity) {
        activity.startActivity(new Intent(activity, HelpActivity.class));
    }

    public static void openAttachmentActivity(Activity activity, long taskId, String title) {
        Intent intent = new Intent(activity, AttachmentActivity.class);
        // The task id and title travel as EXTRA_AID and EXTRA_TEXT for AttachmentActivity.
        intent.putExtra(Contract.EXTRA_AID, taskId);
        intent.putExtra(Contract.EXTRA_TEXT, title);
        activity.startActivity(intent);
    }

    public static void updateData(ResultReceiver callback, long id, int type) {
        // Shorthand for a request with no JSON body and no second id.
        updateData(callback, id, type, null);
    }

    public static void updateData(ResultReceiver callback, long id, int type, String params) {
        // NO_AID marks that the request has no second id.
        updateData(callback, id, type, params, Contract.NO_AID);
    }

    /**
     * Starts UpdateService for one request of the given type; params is the JSON body.
     */
    public static void updateData(ResultReceiver callback, long id, int type, String params,
                                  long otherId) {
        // The application context lets callers without an Activity start the service; the
        // callback, possibly null, rides in the intent for UpdateService to use.
        Context ctx = App.getContext();
        Intent intent = new Intent(ctx, UpdateService.class);
        intent.putExtra(Contract.EXTRA_CALLBACK, callback);
        intent.putExtra(Contract.EXTRA_AID, id);
        intent.putExtra(Contract.EXTRA_TYPE, type);
        intent.putExtra(Contract.EXTRA_PARAM, params);
        intent.putExtra(Contract.EXTRA_OTHER_ID, otherId);
        // Each call starts one request; repeated calls with the same arguments are not merged
        // here.
        ctx.startService(intent);
    }

    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }

    /**
     * Whether data of this type for this id was last fetched longer ago than UPDATE_INTERVAL. Me
     * is needed while no main user is stored.
     */
    public static boolean needUpdate(long id, int type) {
        // Me has no stored fetch time, so its freshness is the presence of the main user row: once
        // that row is stored, this check never asks for Me again.
        if (type == Contract.TYPE_USER_ME) {
            return getMe(App.getContext()) == null;
        }
        // A type and id never fetched reads 0, so its age is the whole time since the epoch and it
        // is always stale.
        return needUpdate(id, type, getPrefs().getLong(PREF_UPDATE_TIME + type + "_" + id, 0));
    }

    /**
     * Whether data stored at the given time is stale.
     */
    public static boolean needUpdate(long id, int type, long time) {
        // The comparison is strict: with the 600000 ms interval, data fetched 540000 ms ago is
        // fresh and so is data exactly 600000 ms old. A stored time in the future gives a negative
        // age and counts as fresh.
        return System.currentTimeMillis() - time > UPDATE_INTERVAL;
    }

    private static void setUpdateTime(long id, int type) {
        // apply makes the new time visible to getPrefs at once and writes it to disk later.
        getPrefs().edit().putLong(PREF_UPDATE_TIME + type + "_" + id, System.currentTimeMillis())
                .apply();
    }

    public static void updateTasksUpdateTime(long projectId) {
        setUpdateTime(projectId, Contract.TYPE_TASKS_GET_IN_PROJECT);
    }

    public static void updateTasksInWorkspaceUpdateTime(long workspaceId) {
        setUpdateTime(workspaceId, Contract.TYPE_TASKS_GET_IN_WORKSPACE);
    }

    public static void updateTeamsUpdateTime(long organizationId) {
        setUpdateTime(organizationId, Contract.TYPE_TEAMS_IN_ORG);
    }

    public static void updateTagsUpdateTime(long workspaceId) {
        setUpdateTime(workspaceId, Contract.TYPE_TAGS_GET_IN_WROKSPACE);
    }

    public static void updateProjectsUpdateTime(long workspaceId) {
        setUpdateTime(workspaceId, Contract.TYPE_PROJECTS_GET_IN_WORKSPACE);
    }

    public static void updateUsersUpdateTime(long workspaceId) {
        setUpdateTime(workspaceId, Contract.TYPE_USERS_IN_WORKSPACE);
    }

    public static void updateUsersUpdateTime() {
        // Lists not tied to one workspace are keyed by NO_AID in place of an id.
        setUpdateTime(Contract.NO_AID, Contract.TYPE_USERS);
    }

    public static void updateWorkspacesUpdateTime() {
        setUpdateTime(Contract.NO_AID, Contract.TYPE_WORKSPACES_GET);
    }

    /**
     * Epoch millis of an API time ("2014-03-04T05:06:07.890Z", UTC) or date ("2014-03-04", local
     * day); 0 for an empty or unreadable value.
     */
    public static long getTimeFromDateString(String value) {
        // Null or anything shorter than ten characters, the length of yyyy-MM-dd, counts as no
        // time.
        if (value == null || value.length() < 10) {
            return 0;
        }
        try {
            // Exactly ten characters is a bare date, parsed in the device's time zone, so
            // 2014-03-04 becomes local midnight of that day; formatDueDate formats in the same
            // zone, so the text round-trips.
            if (value.length() == 10) {
                return dateFormat("yyyy-MM-dd").parse(value).getTime();
            }
            // Longer text must match the full timestamp with a literal Z, read as UTC, so
            // 2014-03-04T05:06:07.890Z gives the same instant on every device.
            SimpleDateFormat f = dateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(value).getTime();
        } catch (ParseException e) {
            // 0 doubles as no time for callers, so unreadable text is stored and shown like a
            // missing date.
            return 0;
        }
    }

    private static SimpleDateFormat dateFormat(String pattern) {
        // SimpleDateFormat keeps state while it works, so a new instance per call avoids sharing
        // one across threads; Locale.US keeps digits and separators in the API's form on any
        // device.
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        // Strict parsing rejects dates such as 2014-02-30 instead of rolling them into March, so
        // they come out as 0.
        f.setLenient(false);
        return f;
    }

    /**
     * The due date as the API's yyyy-MM-dd text, the form sent back as due_on.
     */
    public static String formatDueDate(long time) {
        return formatDueDate(new Date(time));
    }

    public static String formatDueDate(Date date) {
        // Formats in the default time zone, matching the bare-date parse in getTimeFromDateString.
        return dateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Parses formatDueDate's text back; null for any other text, such as the "add due date" label.
     */
    public static Date getDueOnDate(String text) {
        // Both checks matter: the length rules out full timestamps, and the zero test rules out
        // ten-character text that does not parse.
        long time = getTimeFromDateString(text);
        return text != null && text.length() == 10 && time != 0 ? new Date(time) : null;
    }

    /**
     * A short date for list rows.
     */
    public static String formatDueOn(long time) {
        // Default locale, so English gives Mar 2; used for dates that are not today, tomorrow or
        // yesterday.
        return new SimpleDateFormat("MMM d", Locale.getDefault()).format(new Date(time));
    }

    /**
     * The time of day, for things that happened today.
     */
    public static String formatToday(long time) {
        // 24-hour clock in the default locale, for example 14:05.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static boolean isToday(long time) {
        return isDaysFromToday(time, 0);
    }

    public static boolean isTomorrow(long time) {
        return isDaysFromToday(time, 1);
    }

    public static boolean isYesterday(long time) {
        return isDaysFromToday(time, -1);
    }

    private static boolean isDaysFromToday(long time, int days) {
        // 0 and negative times mean no date, so they are never today, tomorrow or yesterday.
        if (time <= 0) {
            return false;
        }
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over the year: on Dec 31, adding one day gives Jan 1 of the next
        // year, which is why both YEAR and DAY_OF_YEAR are compared.
        day.add(Calendar.DAY_OF_YEAR, days);
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(time);
        return day.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Shows a due date the way the task rows do: today, tomorrow, yesterday, a short date, or
     * nothing when there is none.
     */
    public static void setTaskDueDate(TextView view, long dueOn) {
        // The three checks are exclusive; a due date two days away falls through to the short
        // date, for example Mar 6.
        if (isToday(dueOn)) {
            view.setText(R.string.today);
        } else if (isTomorrow(dueOn)) {
            view.setText(R.string.tomorrow);
        } else if (isYesterday(dueOn)) {
            view.setText(R.string.yesterday);
        } else {
            // A missing due date (0) sets empty text, clearing whatever a recycled row showed
            // before.
            view.setText(dueOn > 0 ? formatDueOn(dueOn) : "");
        }
    }

    public static void loadAssigneeIcon(NetworkImageView view, long userId, String name) {
        // Clearing first keeps a recycled view from showing the previous user's icon while the new
        // one loads; an id of 0 or less leaves the view empty.
        view.setImageUrl(null, App.getImageLoader());
        if (userId > 0) {
            new LoadIconTask(userId, name, view).execute();
        }
    }

    /**
     * The object under "data" when a whole reply is given, else the object itself.
     */
    private static JSONObject dataOf(JSONObject json) {
        // Lets the update* methods take either a reply wrapped as {"data": {...}} or the bare
        // object.
        JSONObject data = json.optJSONObject(Contract.AsanaField.DATA);
        return data != null ? data : json;
    }

    /**
     * Inserts the row, or updates the stored row with the same aid.
     */
    private static void upsert(ContentResolver cr, Uri uri, long aid, ContentValues cv) {
        // aid and updatetime are set on every write, so callers only fill the fields taken from
        // the reply.
        cv.put("aid", aid);
        cv.put("updatetime", System.currentTimeMillis());
        // Update first and insert only when no row matched; an update touches only the columns in
        // cv, so a stored row keeps the columns a reply leaves out.
        if (cr.update(uri, cv, "aid = ?", new String[]{String.valueOf(aid)}) == 0) {
            cr.insert(uri, cv);
        }
    }

    /**
     * Puts each of the keys that the object holds, null where its value is null.
     */
    private static void putStrings(ContentValues cv, JSONObject o, String... keys) {
        for (String key : keys) {
            if (o.has(key)) {
                // An absent key is skipped, so an update leaves that column as stored, while an
                // explicit JSON null clears it; optString stores numbers and booleans as their
                // text.
                cv.put(key, o.isNull(key) ? null : o.optString(key));
            }
        }
    }

    private static void putTime(ContentValues cv, JSONObject o, String key) {
        if (o.has(key)) {
            // JSON null stores 0, the no-time value; unreadable text also becomes 0 through
            // getTimeFromDateString.
            cv.put(key, o.isNull(key) ? 0 : getTimeFromDateString(o.optString(key)));
        }
    }

    /**
     * Puts the id and name of a nested object, or 0 and null when it is null.
     */
    private static void putRef(ContentValues cv, JSONObject o, String key, String idColumn,
                               String nameColumn) {
        if (o.has(key)) {
            // optJSONObject gives null both for JSON null and for a value that is not an object,
            // so both store id 0 and a null name; an object without id stores 0 through optLong.
            JSONObject ref = o.optJSONObject(key);
            cv.put(idColumn, ref == null ? 0 : ref.optLong("id"));
            // A null name column stores only the id, as updateProject does for the workspace.
            if (nameColumn != null) {
                cv.put(nameColumn, ref == null ? null : ref.optString("name", null));
            }
        }
    }

    /**
     * Stores one task, given the task object or a whole reply, and replaces its project and tag
     * links with those it carries.
     */
    public static Integer updateTask(JSONObject json, ApiRequest<?> request) {
        try {
            JSONObject t = dataOf(json);
            // getLong throws when id is missing, so nothing is written and the method returns
            // STATUS_ERROR.
            long aid = t.getLong("id");
            ContentValues cv = new ContentValues();
            putStrings(cv, t, "name", "notes", "assignee_status");
            if (t.has("completed")) {
                // getBoolean accepts a boolean or the text true or false; any other value throws
                // before anything is stored.
                cv.put("completed", t.getBoolean("completed"));
            }
            putTime(cv, t, "completed_at");
            putTime(cv, t, "created_at");
            putTime(cv, t, "modified_at");
            putTime(cv, t, "due_on");
            putRef(cv, t, "assignee", "assignee_id", "assignee_name");
            putRef(cv, t, "workspace", "workspaceid", "workspacename");
            putRef(cv, t, "parent", "parentid", "parentname");
            ContentResolver cr = request.getContentResolver();
            upsert(cr, Provider.TASK_CONTENT_URI, aid, cv);
            String[] taskArg = new String[]{String.valueOf(aid)};
            // Links are replaced only when the reply carries the array: no projects key keeps the
            // stored links, while an empty array removes them all.
            JSONArray projects = t.optJSONArray("projects");
            if (projects != null) {
                // Delete then insert, so projects the task has left are dropped; a JSONException
                // midway returns STATUS_ERROR with the task row and the links inserted so far
                // kept.
                cr.delete(Provider.PROJECTTASK_CONTENT_URI, "taskid = ?", taskArg);
                for (int i = 0; i < projects.length(); i++) {
                    JSONObject p = projects.getJSONObject(i);
                    ContentValues link = new ContentValues();
                    link.put("taskid", aid);
                    // The task name is copied into every link row; a reply without a name stores
                    // null there.
                    link.put("taskname", t.optString("name", null));
                    link.put("projectid", p.getLong("id"));
                    link.put("projectname", p.optString("name", null));
                    cr.insert(Provider.PROJECTTASK_CONTENT_URI, link);
                }
            }
            JSONArray tags = t.optJSONArray("tags");
            if (tags != null) {
                cr.delete(Provider.TASKTAG_CONTENT_URI, "taskid = ?", taskArg);
                for (int i = 0; i < tags.length(); i++) {
                    JSONObject tag = tags.getJSONObject(i);
                    ContentValues link = new ContentValues();
                    link.put("taskid", aid);
                    link.put("tagid", tag.getLong("id"));
                    link.put("tagname", tag.optString("name", null));
                    cr.insert(Provider.TASKTAG_CONTENT_URI, link);
                }
            }
            return ApiRequest.STATUS_OK;
        } catch (JSONException e) {
            // Every JSON failure ends as STATUS_ERROR for the request; the stack trace is only
            // printed.
            e.printStackTrace();
        }
        return ApiRequest.STATUS_ERROR;
    }

    public static Integer updateTag(JSONObject json, ApiRequest<?> request) {
        try {
            JSONObject t = dataOf(json);
            ContentValues cv = new ContentValues();
            // name is required: without it getString throws and nothing is stored for the tag.
            cv.put("name", t.getString("name"));
            putStrings(cv, t, "notes");
            putTime(cv, t, "created_at");
            putRef(cv, t, "workspace", "workspaceid", "workspacename");
            upsert(request.getContentResolver(), Provider.TAG_CONTENT_URI, t.getLong("id"), cv);
            return ApiRequest.STATUS_OK;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ApiRequest.STATUS_ERROR;
    }

    public static Integer updateProject(JSONObject json, ApiRequest<?> request) {
        try {
            JSONObject p = dataOf(json);
            ContentValues cv = new ContentValues();
            // As with tags, a project reply without a name stores nothing.
            cv.put("name", p.getString("name"));
            putStrings(cv, p, "notes");
            if (p.has("archived")) {
                // optBoolean gives false for a value that is not a boolean, unlike the stricter
                // completed check in updateTask.
                cv.put("archived", p.optBoolean("archived"));
            }
            putTime(cv, p, "created_at");
            putTime(cv, p, "modified_at");
            putRef(cv, p, "team", "teamid", "teamname");
            // Only the workspace id is kept, in the workspacesid column.
            putRef(cv, p, "workspace", "workspacesid", null);
            upsert(request.getContentResolver(), Provider.PROJECT_CONTENT_URI, p.getLong("id"), cv);
            return ApiRequest.STATUS_OK;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ApiRequest.STATUS_ERROR;
    }

    public static Integer updateStory(JSONObject json, ApiRequest<?> request) {
        try {
            JSONObject s = dataOf(json);
            ContentValues cv = new ContentValues();
            putStrings(cv, s, "text", "type", "source");
            putTime(cv, s, "created_at");
            // created_by and target each become an id and name column pair; a null author stores
            // id 0.
            putRef(cv, s, "created_by", "created_byid", "created_byname");
            putRef(cv, s, "target", "targetid", "targetname");
            upsert(request.getContentResolver(), Provider.STORIY_CONTENT_URI, s.getLong("id"), cv);
            return ApiRequest.STATUS_OK;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ApiRequest.STATUS_ERROR;
    }

    /**
     * Removes the stored task with the handler's id and its project and tag links.
     */
    public static Integer deleteLocalTask(ApiHandler handler) {
        ContentResolver cr = handler.getContext().getContentResolver();
        String[] args = new String[]{String.valueOf(handler.getId())};
        // Deletes by the handler's id whether or not such a row exists, and the method reports
        // STATUS_OK in every case.
        cr.delete(Provider.TASK_CONTENT_URI, "aid = ?", args);
        // The link rows go too, so no project or tag link is left pointing at the removed aid.
        cr.delete(Provider.PROJECTTASK_CONTENT_URI, "taskid = ?", args);
        cr.delete(Provider.TASKTAG_CONTENT_URI, "taskid = ?", args);
        return ApiRequest.STATUS_OK;
    }
}
