/*
 * A stand-in for the task-tracker web API that the app talks to, for tests and the example start.
 * It is NOT the real service: it was written only from what the app's own request code sends and
 * reads (service/request/*, api/update/Builder.java), and keeps a small in-memory data set loaded
 * from stubs/server/seed.json.
 *
 * Use: ApiServer s = new ApiServer().start(key); then send the app's requests to s.baseUrl()
 * instead of the app's Contract.BASE_URL prefix; s.stop() at the end. Every /api/1.0 request must
 * carry "Authorization: Basic base64(key + ":")". GET /files/NAME (no auth) serves user photos and
 * attachment contents. Tests can read the state with get/all/count/task/requests, and add to it with
 * put.
 */
package org.alvezo.asana.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ApiServer {
    public static final String API = "/api/1.0";
    public static final String[] KINDS =
            {"users", "workspaces", "teams", "projects", "tags", "tasks", "stories", "attachments"};
    public static final String DEFAULT_SEED = "stubs/server/seed.json";
    private static final String[] STATUSES = {"inbox", "today", "upcoming", "later"};
    /** Stored records hold links as plain ids; "kind.field" -> kind of the linked object. */
    private static final Map<String, String> LINKS = new HashMap<>();

    static {
        String[] l = {"users.workspaces", "workspaces", "teams.organization", "workspaces",
                "projects.workspace", "workspaces", "projects.team", "teams", "projects.followers", "users",
                "tags.workspace", "workspaces", "tags.followers", "users",
                "tasks.workspace", "workspaces", "tasks.assignee", "users", "tasks.parent", "tasks",
                "tasks.projects", "projects", "tasks.tags", "tags", "tasks.followers", "users",
                "stories.created_by", "users", "stories.target", "tasks", "attachments.parent", "tasks"};
        for (int i = 0; i < l.length; i += 2) LINKS.put(l[i], l[i + 1]);
    }

    private final Map<String, Map<Long, JSONObject>> db = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private HttpServer http;
    private String root;
    private String auth;
    private long me;
    private long nextId = 900001;

    /** An answer other than 200: status code and message for the {"errors":[...]} body. */
    static class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---- start / stop / addresses ----

    /** Starts with the seed at stubs/server/seed.json, relative to the working directory. */
    public ApiServer start(String key) throws IOException {
        return start(key, new File(DEFAULT_SEED));
    }

    public synchronized ApiServer start(String key, File seed) throws IOException {
        try {
            load(new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("bad seed " + seed + ": " + e, e);
        }
        auth = "Basic " + Base64.getEncoder().encodeToString((key + ":").getBytes(StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::exchange);
        http.start();
        // Serves plain HTTP on a loopback port that the system picks; the real API answers only
        // over HTTPS.
        root = "http://127.0.0.1:" + http.getAddress().getPort();
        return this;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** e.g. http://127.0.0.1:PORT */
    public String rootUrl() {
        return root;
    }

    /** e.g. http://127.0.0.1:PORT/api/1.0 — replaces the app's Contract.BASE_URL. */
    public String baseUrl() {
        return rootUrl() + API;
    }

    // ---- state for tests ----

    public synchronized long meId() {
        return me;
    }

    /** The object as the API would send it (links expanded), or null if there is none. */
    public synchronized JSONObject get(String kind, long id) {
        JSONObject o = table(kind).get(id);
        try {
            return o == null ? null : render(kind, o);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public JSONObject task(long id) {
        return get("tasks", id);
    }

    /** Every object of a kind ("users", "tasks", ...), as the API would send them. */
    public synchronized JSONArray all(String kind) {
        try {
            return list(kind, o -> true).getJSONArray("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores an object as the seed holds it (links as plain ids), as another client would. */
    public synchronized void put(String kind, JSONObject o) throws Exception {
        table(kind).put(o.getLong("id"), o);
    }

    public synchronized int count(String kind) {
        return table(kind).size();
    }

    /** Requests received so far, as "METHOD /path?query". */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        // There is no rate limiting here: the real API can answer 429 with a Retry-After header
        // when a client sends too many requests, and this server never does.
        int code = 200;
        String type = "application/json; charset=UTF-8";
        byte[] out;
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                log.add(method + " " + path + (query == null ? "" : "?" + query));
            }
            // No stored file stands behind these paths: any .png name gets the same generated
            // image, any other name gets one line of text, and no name ever gives 404.
            if (path.startsWith("/files/")) {
                String name = path.substring(7);
                if (name.endsWith(".png")) {
                    out = placeholderPng();
                    type = "image/png";
                } else {
                    out = ("Stand-in file " + name + "\n").getBytes(StandardCharsets.UTF_8);
                    type = "text/plain; charset=UTF-8";
                }
            } else {
                String got = ex.getRequestHeaders().getFirst("Authorization");
                JSONObject reply;
                synchronized (this) {
                    // Only the one Basic key given to start is accepted; the real API also takes
                    // OAuth bearer tokens.
                    if (got == null || !got.trim().equals(auth)) throw new Fail(401, "Not Authorized");
                    if (!path.startsWith(API + "/")) throw new Fail(404, "No matching route for request");
                    reply = route(method, path.substring(API.length() + 1).split("/"), params(query),
                            body(new String(in, StandardCharsets.UTF_8)));
                }
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = e instanceof Fail ? ((Fail) e).code : 500;
            String msg = String.valueOf(e.getMessage()).replaceAll("[\\x00-\\x1f]", " ")
                    .replace("\\", "\\\\").replace("\"", "\\\"");
            out = ("{\"errors\":[{\"message\":\"" + msg + "\"}]}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Every query pair is kept, but later code reads only the filter keys workspace, assignee,
     * project and tag. Options the real API honours, such as opt_fields, opt_expand, limit and
     * offset, change nothing here.
     */
    private static Map<String, String> params(String query) throws Exception {
        Map<String, String> q = new HashMap<>();
        if (query != null) {
            for (String p : query.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
            }
        }
        return q;
    }

    /** Requests send {"data": {...}}; returns the inner object (empty if there is no body). */
    private static JSONObject body(String text) throws Fail {
        // Only JSON bodies are read. The real API also accepts form-encoded bodies such as
        // name=X&workspace=1, which fail here with 400 as invalid JSON.
        if (text.trim().isEmpty()) return new JSONObject();
        try {
            JSONObject o = new JSONObject(text);
            JSONObject d = o.optJSONObject("data");
            return d != null ? d : o;
        } catch (Exception e) {
            throw new Fail(400, "Could not parse request data, invalid JSON");
        }
    }

    // ---- routes ----

    private JSONObject route(String m, String[] seg, Map<String, String> q, JSONObject in) throws Exception {
        StringBuilder key = new StringBuilder(m).append(' ');
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < seg.length; i++) {
            boolean num = seg[i].matches("\\d+");
            if (num) ids.add(Long.parseLong(seg[i]));
            key.append(i > 0 ? "/" : "").append(num ? "#" : seg[i]);
        }
        long id = ids.isEmpty() ? 0 : ids.get(0);
        switch (key.toString()) {
            case "GET users/me": return one("users", me);
            case "GET users": return list("users", o -> true);
            case "GET users/#": return one("users", id);
            case "GET workspaces": return list("workspaces", o -> true);
            case "GET workspaces/#": return one("workspaces", id);
            case "PUT workspaces/#": {
                JSONObject w = find("workspaces", id);
                if (in.has("name")) w.put("name", in.getString("name"));
                return one("workspaces", id);
            }
            case "GET workspaces/#/users": find("workspaces", id); return list("users", o -> has(o, "workspaces", id));
            case "GET workspaces/#/projects": find("workspaces", id); return list("projects", o -> o.optLong("workspace") == id);
            case "POST workspaces/#/projects": return createProject(in, id);
            case "GET workspaces/#/tags": find("workspaces", id); return list("tags", o -> o.optLong("workspace") == id);
            case "POST workspaces/#/tags": return createTag(in, id);
            case "GET workspaces/#/tasks": find("workspaces", id); q.put("workspace", "" + id); return tasks(q);
            case "POST workspaces/#/tasks": return createTask(in, id, 0);
            case "GET organizations/#/teams": find("workspaces", id); return list("teams", o -> o.optLong("organization") == id);
            case "GET teams/#": return one("teams", id);
            case "GET projects": return list("projects", o -> !q.containsKey("workspace") || ("" + o.optLong("workspace")).equals(q.get("workspace")));
            case "POST projects": return createProject(in, 0);
            case "GET projects/#": return one("projects", id);
            case "PUT projects/#": {
                JSONObject p = find("projects", id);
                copy(in, p, "name", "notes");
                if (in.has("archived")) p.put("archived", in.getBoolean("archived"));
                p.put("modified_at", now());
                return one("projects", id);
            }
            case "DELETE projects/#": find("projects", id); table("projects").remove(id); return empty();
            case "GET projects/#/tasks": find("projects", id); q.put("project", "" + id); return tasks(q);
            case "GET tags": return list("tags", o -> !q.containsKey("workspace") || ("" + o.optLong("workspace")).equals(q.get("workspace")));
            case "POST tags": return createTag(in, 0);
            case "GET tags/#": return one("tags", id);
            case "PUT tags/#": copy(in, find("tags", id), "name", "notes"); return one("tags", id);
            case "DELETE tags/#": find("tags", id); table("tags").remove(id); return empty();
            case "GET tags/#/tasks": find("tags", id); q.put("tag", "" + id); return tasks(q);
            // With no filter, GET /tasks lists every task, and filters may be combined freely. The
            // real API refuses the call unless it gets exactly one of project, tag, or assignee
            // together with workspace.
            case "GET tasks": return tasks(q);
            case "POST tasks": return createTask(in, 0, 0);
            case "GET tasks/#": return one("tasks", id);
            case "PUT tasks/#": updateTask(find("tasks", id), in); return one("tasks", id);
            case "DELETE tasks/#": find("tasks", id); deleteTask(id); return empty();
            case "GET tasks/#/subtasks": find("tasks", id); return list("tasks", o -> o.optLong("parent") == id);
            case "POST tasks/#/subtasks": return createTask(in, 0, id);
            case "GET tasks/#/projects": return links(id, "projects");
            case "GET tasks/#/tags": return links(id, "tags");
            case "GET tasks/#/followers": return links(id, "followers");
            case "POST tasks/#/addProject": return link(id, "projects", in.opt("project"), true);
            case "POST tasks/#/removeProject": return link(id, "projects", in.opt("project"), false);
            case "POST tasks/#/addTag": return link(id, "tags", in.opt("tag"), true);
            case "POST tasks/#/removeTag": return link(id, "tags", in.opt("tag"), false);
            case "POST tasks/#/addFollowers": followers(id, in, true); return one("tasks", id);
            case "POST tasks/#/removeFollowers": followers(id, in, false); return one("tasks", id);
            case "POST tasks/#/setParent": setParent(find("tasks", id), in); return one("tasks", id);
            case "GET tasks/#/stories": find("tasks", id); return list("stories", o -> o.optLong("target") == id);
            case "POST tasks/#/stories": return addStory(find("tasks", id), in);
            case "GET tasks/#/attachments": find("tasks", id); return list("attachments", o -> o.optLong("parent") == id);
            case "GET stories/#": return one("stories", id);
            case "GET attachments/#": return one("attachments", id);
            // Endpoints the real API has but this switch lacks, such as events for incremental
            // sync, end here with 404.
            default: throw new Fail(404, "No matching route for request: " + key);
        }
    }

    /** GET /tasks and friends: filters workspace, assignee ("me" or id), project, tag. */
    private JSONObject tasks(Map<String, String> q) throws Exception {
        String a = q.get("assignee");
        long assignee = a == null ? 0 : "me".equals(a) ? me : num(a);
        long ws = q.containsKey("workspace") ? num(q.get("workspace")) : 0;
        long pro = q.containsKey("project") ? num(q.get("project")) : 0;
        long tag = q.containsKey("tag") ? num(q.get("tag")) : 0;
        return list("tasks", t -> (ws == 0 || t.optLong("workspace") == ws)
                && (assignee == 0 || t.optLong("assignee") == assignee)
                && (pro == 0 || has(t, "projects", pro))
                && (tag == 0 || has(t, "tags", tag)));
    }

    private JSONObject createTask(JSONObject in, long ws, long parent) throws Exception {
        if (ws != 0) find("workspaces", ws); // unknown id in the path: 404
        List<Long> pros = idList(in.has("projects") ? in.opt("projects") : in.opt("project"), "projects");
        if (parent != 0) ws = find("tasks", parent).optLong("workspace");
        if (ws == 0 && !blank(in.opt("workspace"))) ws = id(in.opt("workspace"));
        if (ws == 0 && !pros.isEmpty()) ws = table("projects").get(pros.get(0)).optLong("workspace");
        if (ws == 0) throw new Fail(400, "workspace: Missing input");
        find(400, "workspaces", ws);
        JSONObject t = new JSONObject();
        t.put("id", nextId++);
        t.put("name", "");
        t.put("notes", "");
        t.put("completed", false);
        t.put("completed_at", JSONObject.NULL);
        t.put("created_at", now());
        t.put("due_on", JSONObject.NULL);
        t.put("assignee", JSONObject.NULL);
        t.put("assignee_status", "inbox");
        t.put("workspace", ws);
        t.put("parent", parent == 0 ? JSONObject.NULL : (Object) parent);
        t.put("projects", new JSONArray(pros));
        t.put("tags", new JSONArray(idList(in.opt("tags"), "tags")));
        t.put("followers", new JSONArray());
        updateTask(t, in);
        addIds(t, "followers", idList(in.opt("followers"), "users"));
        addIds(t, "followers", List.of(me));
        table("tasks").put(t.getLong("id"), t);
        return one("tasks", t.getLong("id"));
    }

    /** PUT /tasks/{id}: applies only the fields sent. */
    private void updateTask(JSONObject t, JSONObject in) throws Exception {
        copy(in, t, "name", "notes");
        if (in.has("completed")) {
            boolean done = in.getBoolean("completed");
            t.put("completed", done);
            t.put("completed_at", done ? now() : JSONObject.NULL);
        }
        if (in.has("assignee")) {
            Object a = in.get("assignee");
            if (blank(a)) t.put("assignee", JSONObject.NULL);
            else t.put("assignee", "me".equals(a) ? me : find(400, "users", id(a)).getLong("id"));
        }
        if (in.has("assignee_status")) {
            String s = in.getString("assignee_status");
            if (!List.of(STATUSES).contains(s)) throw new Fail(400, "assignee_status: Not a valid enum value: " + s);
            t.put("assignee_status", s);
        }
        if (in.has("due_on")) {
            Object d = in.get("due_on");
            if (blank(d)) t.put("due_on", JSONObject.NULL);
            else {
                try {
                    t.put("due_on", LocalDate.parse(d.toString()).toString());
                } catch (Exception e) {
                    throw new Fail(400, "due_on: Not a date in yyyy-MM-dd: " + d);
                }
            }
        }
        t.put("modified_at", now());
    }

    private void deleteTask(long id) {
        table("tasks").remove(id);
        table("stories").values().removeIf(s -> s.optLong("target") == id);
        table("attachments").values().removeIf(a -> a.optLong("parent") == id);
        for (JSONObject sub : new ArrayList<>(table("tasks").values())) {
            if (sub.optLong("parent") == id) deleteTask(sub.optLong("id"));
        }
    }

    /** addProject/removeProject/addTag/removeTag; the app reads no fields from the reply. */
    private JSONObject link(long task, String field, Object value, boolean add) throws Exception {
        JSONObject t = find("tasks", task);
        String kind = field, name = field.substring(0, field.length() - 1);
        if (blank(value)) throw new Fail(400, name + ": Missing input");
        long id = find(400, kind, id(value)).getLong("id");
        if (add && table(kind).get(id).optLong("workspace") != t.optLong("workspace"))
            throw new Fail(400, name + ": Not in the task's workspace");
        if (add) addIds(t, field, List.of(id));
        else removeIds(t, field, List.of(id));
        t.put("modified_at", now());
        return empty();
    }

    private void followers(long task, JSONObject in, boolean add) throws Exception {
        JSONObject t = find("tasks", task);
        if (!in.has("followers")) throw new Fail(400, "followers: Missing input");
        List<Long> ids = idList(in.opt("followers"), "users");
        if (add) addIds(t, "followers", ids);
        else removeIds(t, "followers", ids);
    }

    private void setParent(JSONObject t, JSONObject in) throws Exception {
        if (!in.has("parent")) throw new Fail(400, "parent: Missing input");
        Object p = in.get("parent");
        if (blank(p)) {
            t.put("parent", JSONObject.NULL);
            return;
        }
        long pid = find(400, "tasks", id(p)).getLong("id");
        for (long up = pid; up != 0; up = table("tasks").get(up).optLong("parent")) {
            if (up == t.getLong("id")) throw new Fail(400, "parent: A task cannot be its own parent");
        }
        t.put("parent", pid);
        t.put("modified_at", now());
    }

    private JSONObject addStory(JSONObject t, JSONObject in) throws Exception {
        if (blank(in.opt("text"))) throw new Fail(400, "text: Missing input");
        JSONObject s = new JSONObject();
        s.put("id", nextId++);
        s.put("target", t.getLong("id"));
        s.put("type", "comment");
        s.put("text", in.get("text").toString());
        s.put("created_by", me);
        s.put("created_at", now());
        s.put("source", "api");
        table("stories").put(s.getLong("id"), s);
        return one("stories", s.getLong("id"));
    }

    private JSONObject createProject(JSONObject in, long ws) throws Exception {
        if (ws == 0 && !blank(in.opt("workspace"))) ws = id(in.opt("workspace"));
        else if (ws != 0) find("workspaces", ws); // unknown id in the path: 404
        if (ws == 0) throw new Fail(400, "workspace: Missing input");
        JSONObject w = find(400, "workspaces", ws);
        Object team = JSONObject.NULL;
        if (!blank(in.opt("team"))) {
            JSONObject tm = find(400, "teams", id(in.opt("team")));
            if (tm.optLong("organization") != ws) throw new Fail(400, "team: Not in this organization");
            team = tm.getLong("id");
        } else if (w.optBoolean("is_organization")) {
            throw new Fail(400, "team: Missing input, a project in an organization needs a team");
        }
        JSONObject p = new JSONObject();
        p.put("id", nextId++);
        p.put("name", in.optString("name", ""));
        p.put("notes", in.optString("notes", ""));
        p.put("archived", in.optBoolean("archived", false));
        p.put("workspace", ws);
        p.put("team", team);
        p.put("followers", new JSONArray().put(me));
        p.put("created_at", now());
        p.put("modified_at", now());
        table("projects").put(p.getLong("id"), p);
        return one("projects", p.getLong("id"));
    }

    private JSONObject createTag(JSONObject in, long ws) throws Exception {
        if (ws == 0 && !blank(in.opt("workspace"))) ws = id(in.opt("workspace"));
        else if (ws != 0) find("workspaces", ws); // unknown id in the path: 404
        if (ws == 0) throw new Fail(400, "workspace: Missing input");
        find(400, "workspaces", ws);
        if (blank(in.opt("name"))) throw new Fail(400, "name: Missing input");
        JSONObject g = new JSONObject();
        g.put("id", nextId++);
        g.put("name", in.getString("name"));
        g.put("notes", in.optString("notes", ""));
        g.put("workspace", ws);
        g.put("followers", new JSONArray());
        g.put("created_at", now());
        table("tags").put(g.getLong("id"), g);
        return one("tags", g.getLong("id"));
    }

    private JSONObject links(long task, String field) throws Exception {
        JSONObject r = new JSONObject();
        r.put("data", render("tasks", find("tasks", task)).getJSONArray(field));
        return r;
    }

    // ---- storage, rendering ----

    private void load(JSONObject seed) throws Exception {
        db.clear();
        me = seed.getLong("me");
        for (String kind : KINDS) {
            Map<Long, JSONObject> t = new LinkedHashMap<>();
            JSONArray a = seed.optJSONArray(kind);
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                t.put(o.getLong("id"), o);
                nextId = Math.max(nextId, o.getLong("id") + 1);
            }
            db.put(kind, t);
        }
    }

    private Map<Long, JSONObject> table(String kind) {
        Map<Long, JSONObject> t = db.get(kind);
        if (t == null) throw new IllegalArgumentException("unknown kind " + kind);
        return t;
    }

    private JSONObject find(String kind, long id) throws Fail {
        return find(404, kind, id);
    }

    private JSONObject find(int code, String kind, long id) throws Fail {
        JSONObject o = table(kind).get(id);
        if (o == null) throw new Fail(code, kind.substring(0, kind.length() - 1) + ": Unknown object: " + id);
        return o;
    }

    private JSONObject one(String kind, long id) throws Exception {
        JSONObject r = new JSONObject();
        r.put("data", render(kind, find(kind, id)));
        return r;
    }

    /**
     * Every listed object is rendered in full, and all of them come in one reply. The real API
     * sends compact records of id and name in list replies unless opt_fields asks for more, and
     * can split long lists into pages.
     */
    private JSONObject list(String kind, Predicate<JSONObject> keep) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject o : table(kind).values()) if (keep.test(o)) a.put(render(kind, o));
        JSONObject r = new JSONObject();
        r.put("data", a);
        return r;
    }

    private static JSONObject empty() throws Exception {
        JSONObject r = new JSONObject();
        r.put("data", new JSONObject());
        return r;
    }

    /** A copy with links expanded to {id,name}, /files/ paths made absolute, photo wrapped. */
    private JSONObject render(String kind, JSONObject o) throws Exception {
        JSONObject r = new JSONObject();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = o.get(k);
            String target = LINKS.get(kind + "." + k);
            if (target != null && v instanceof JSONArray) {
                JSONArray a = new JSONArray();
                JSONArray ids = (JSONArray) v;
                for (int i = 0; i < ids.length(); i++) {
                    Object ref = ref(target, ids.get(i));
                    if (ref != JSONObject.NULL) a.put(ref);
                }
                v = a;
            } else if (target != null) {
                v = ref(target, v);
            } else if (kind.equals("users") && k.equals("photo")) {
                // Only the 60x60 size is filled in; the real API's photo object also carries other
                // sizes, such as image_21x21 and image_128x128.
                v = blank(v) ? JSONObject.NULL : new JSONObject().put("image_60x60", rootUrl() + v);
            } else if (v instanceof String && ((String) v).startsWith("/files/")) {
                v = rootUrl() + v;
            }
            r.put(k, v);
        }
        return r;
    }

    private Object ref(String kind, Object id) throws Exception {
        JSONObject o = blank(id) ? null : table(kind).get(id(id));
        if (o == null) return JSONObject.NULL;
        return new JSONObject().put("id", o.getLong("id")).put("name", o.optString("name", ""));
    }

    // ---- small helpers ----

    private static boolean blank(Object v) {
        return v == null || v == JSONObject.NULL || "null".equals(v) || "".equals(v);
    }

    /** An id sent as a number, a numeric string or {"id": n}. */
    private static long id(Object v) throws Fail {
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof JSONObject) return id(((JSONObject) v).opt("id"));
        if (v instanceof String && ((String) v).matches("\\d+")) return Long.parseLong((String) v);
        throw new Fail(400, "Not a recognized ID: " + v);
    }

    private static long num(String s) throws Fail {
        return id(s);
    }

    /** A single id or an array of ids / {"id": n} objects; every id must exist in kind. */
    private List<Long> idList(Object v, String kind) throws Fail {
        List<Long> out = new ArrayList<>();
        if (blank(v)) return out;
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) out.add(find(400, kind, id(a.opt(i))).optLong("id"));
        } else {
            out.add(find(400, kind, id(v)).optLong("id"));
        }
        return out;
    }

    private static boolean has(JSONObject o, String field, long id) {
        JSONArray a = o.optJSONArray(field);
        for (int i = 0; a != null && i < a.length(); i++) if (a.optLong(i) == id) return true;
        return false;
    }

    private static void addIds(JSONObject o, String field, List<Long> ids) throws Exception {
        for (long id : ids) if (!has(o, field, id)) o.getJSONArray(field).put(id);
    }

    private static void removeIds(JSONObject o, String field, List<Long> ids) throws Exception {
        JSONArray a = o.getJSONArray(field), kept = new JSONArray();
        for (int i = 0; i < a.length(); i++) if (!ids.contains(a.optLong(i))) kept.put(a.optLong(i));
        o.put(field, kept);
    }

    private static void copy(JSONObject from, JSONObject to, String... fields) throws Exception {
        for (String f : fields) {
            if (from.has(f)) to.put(f, from.isNull(f) ? "" : from.get(f).toString());
        }
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    /** A 60x60 solid blue PNG, written by hand (signature, IHDR, IDAT, IEND). */
    static byte[] placeholderPng() throws IOException {
        int w = 60, h = 60;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0); // filter: none
                for (int x = 0; x < w; x++) z.write(new byte[]{(byte) 0x4a, (byte) 0x90, (byte) 0xd9});
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(png);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream i = new DataOutputStream(ihdr);
        i.writeInt(w);
        i.writeInt(h);
        i.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
