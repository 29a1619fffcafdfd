// Stand-in for the school's server, which can't be had: a small JDK-only HTTP server that
// answers the app's requests from a JSON data file, keeping what students POST in memory.
//
// Data file shape (any list or object left out is answered as empty):
// { "api_key": "...",
//   "school": {"version_code","description"},
//   "about": {"organization_name","image","email","contact","website","about","location":[{"title","coordinate"}]},
//   "slider":[{"image_thumb"}], "notice":[{"id","title","message","date_time"}],
//   "news":[{"id","title","description","image","date_time"}],
//   "event":[{"id","title","date","start_time","end_time","all_day","background","description"}],
//   "gallery":[{"album","image"}], "route":[{"id","title","location":[{"name","latitude","longitude"}]}],
//   "contact":[{"id","name","designation","email","contact","image_thumb"}], "resource":[{"id","title","url","updated_at"}],
//   "students":[{"username","password","api_token","full_name","dob_ad","dob_bs","contact","permanent_address",
//                "temporary_address","image","description","class":{"name","routine"},
//                "messages"|"group_messages"|"accounts":[{"from","name","image","message","created_at"}],
//                "onlineclasses"|"quiz_list":[{"from","name","title","subject","url","message","created_at"}],
//                "assignment":[{"id","title","link","subject","due_date","document","remark","by_teacher","updated_at"}],
//                "attendance":[{"date","status"}]}],
//                (the server adds "device_token" and a "leave" list [{"from_date","to_date","reason"}])
//   "files": {"<name>": "<text>" or "base64:<bytes in base64>"} }
// A string under "document", "image", "image_thumb" or "routine" without "://" is answered as
// http://<Host>/<value>, so "files/hw1.pdf" points at this server's files/ endpoint.
//
// Run: java -cp <classes>:<org.json> schoolserver.SchoolServer <data file> [port]   (port defaults to 8089)
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SchoolServer {
    private static final Set<String> LINK_KEYS = Set.of("document", "image", "image_thumb", "routine");
    private static final String[] PROFILE_KEYS = {"full_name", "dob_ad", "dob_bs", "contact", "permanent_address",
            "temporary_address", "image", "api_token", "description"};
    private static final Map<String, String> SCHOOL_LISTS = Map.of("contact", "contact", "resource", "resource",
            "news", "news", "event", "event", "gallery", "gallery", "route", "route");
    private static final Map<String, String> STUDENT_LISTS = Map.of("student/messages", "messages",
            "student/messages/group", "group_messages", "student/accounts", "accounts",
            "student/onlineclasses", "onlineclasses", "student/quiz_list", "quiz_list");

    private final JSONObject data;
    private final HttpServer server;
    private final ExecutorService executor;

    private SchoolServer(JSONObject data, HttpServer server, ExecutorService executor) {
        this.data = data;
        this.server = server;
        this.executor = executor;
    }

    public static SchoolServer start(int port, String jsonData) throws IOException {
        JSONObject data;
        try {
            data = new JSONObject(jsonData);
        } catch (JSONException e) {
            throw new IOException("Bad data: " + e.getMessage(), e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        SchoolServer s = new SchoolServer(data, http, executor);
        http.createContext("/", s::handle);
        http.setExecutor(executor);
        http.start();
        return s;
    }

    /** The live data object; lock on it when reading while requests may be served. */
    public JSONObject data() {
        return data;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: SchoolServer <data file> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        start(port, Files.readString(Path.of(args[0]), StandardCharsets.UTF_8));
        System.out.println("School server on http://localhost:" + port + "/");
    }

    /** A reply: status, content type and bytes. */
    private record Reply(int status, String type, byte[] body) {
        static Reply json(int status, JSONObject o) {
            return new Reply(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            path = path == null ? "" : path.replaceAll("^/+", "").replaceAll("/+$", "");
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) {
                params.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = "localhost:" + server.getAddress().getPort();
            synchronized (data) {
                reply = route(path, params, "http://" + host + "/");
            }
        } catch (Exception e) {
            reply = Reply.json(500, error(String.valueOf(e.getMessage())));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private Reply route(String path, Map<String, String> p, String base) throws JSONException {
        if (path.startsWith("about/")) return ok(copy(obj(data, "about"), base));
        if (path.startsWith("files/")) return file(path.substring("files/".length()));
        if (path.startsWith("student/")) return student(path, p, base);
        boolean school = path.equals("notice") || path.equals("version") || SCHOOL_LISTS.containsKey(path);
        if (!school) return Reply.json(404, error("Not found."));
        String key = data.optString("api_key", "");
        if (key.isEmpty() || !key.equals(p.get("api_key"))) return ok(error("Invalid api key."));
        JSONObject r = new JSONObject();
        if (path.equals("notice")) {
            r.put("slider", arr(data, "slider"));
            r.put("notice", arr(data, "notice"));
        } else if (path.equals("version")) {
            r.put("error", false);
            r.put("status_code", "200");
            r.put("school", obj(data, "school"));
        } else {
            r.put(path, arr(data, SCHOOL_LISTS.get(path)));
        }
        return ok(copy(r, base));
    }

    private Reply student(String path, Map<String, String> p, String base) throws JSONException {
        JSONObject st;
        if (path.equals("student/login")) {
            String user = p.getOrDefault("username", ""), pass = p.getOrDefault("password", "");
            if (user.isEmpty() || pass.isEmpty()) return ok(error("Username and password are required."));
            st = find("username", user);
            if (st == null || !pass.equals(st.optString("password", null))) {
                return ok(error("Invalid username or password."));
            }
            return ok(copy(profile(st), base));
        }
        boolean known = path.equals("student/show") || path.equals("student/assignment")
                || path.equals("student/attendance") || path.equals("student/token")
                || path.equals("student/leave") || STUDENT_LISTS.containsKey(path);
        if (!known) return Reply.json(404, error("Not found."));
        st = find("api_token", p.getOrDefault("api_token", ""));
        if (st == null) return ok(error("Invalid api token."));
        JSONObject r = new JSONObject();
        switch (path) {
            case "student/show" -> r = profile(st);
            case "student/assignment" -> {
                r.put("error", false);
                r.put("assignment", arr(st, "assignment"));
            }
            case "student/attendance" -> r.put("attendance", arr(st, "attendance"));
            case "student/token" -> {
                st.put("device_token", p.getOrDefault("token", ""));
                r.put("error", false);
                r.put("message", "Token saved.");
            }
            case "student/leave" -> {
                JSONObject leave = new JSONObject();
                for (String k : new String[] {"from_date", "to_date", "reason"}) {
                    String v = p.getOrDefault(k, "").trim();
                    if (v.isEmpty()) return ok(error("All fields are required."));
                    leave.put(k, v);
                }
                JSONArray list = st.optJSONArray("leave");
                if (list == null) st.put("leave", list = new JSONArray());
                list.put(leave);
                r.put("error", false);
                r.put("message", "Leave request sent.");
            }
            default -> r.put("message", arr(st, STUDENT_LISTS.get(path)));
        }
        return ok(copy(r, base));
    }

    private JSONObject profile(JSONObject st) throws JSONException {
        JSONObject s = new JSONObject();
        for (String k : PROFILE_KEYS) s.put(k, st.optString(k, ""));
        JSONObject c = obj(st, "class");
        JSONObject cls = new JSONObject();
        cls.put("name", c.optString("name", ""));
        cls.put("routine", c.optString("routine", ""));
        JSONObject r = new JSONObject();
        r.put("error", false);
        r.put("student", s);
        r.put("class", cls);
        return r;
    }

    private Reply file(String name) {
        JSONObject files = obj(data, "files");
        if (name.isEmpty() || !files.has(name)) return Reply.json(404, error("Not found."));
        String v = files.optString(name, "");
        byte[] bytes = v.startsWith("base64:")
                ? Base64.getMimeDecoder().decode(v.substring("base64:".length()))
                : v.getBytes(StandardCharsets.UTF_8);
        String type = URLConnection.guessContentTypeFromName(name);
        return new Reply(200, type == null ? "application/octet-stream" : type, bytes);
    }

    private JSONObject find(String key, String value) {
        if (value == null || value.isEmpty()) return null;
        JSONArray students = arr(data, "students");
        for (int i = 0; i < students.length(); i++) {
            JSONObject st = students.optJSONObject(i);
            if (st != null && value.equals(st.optString(key, null))) return st;
        }
        return null;
    }

    /** A copy of a JSON value with relative links under LINK_KEYS made absolute against base. */
    private static Object copy(Object v, String base) throws JSONException {
        if (v instanceof JSONObject o) {
            JSONObject r = new JSONObject();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                Object x = o.get(k);
                if (LINK_KEYS.contains(k) && x instanceof String s && !s.isEmpty() && !s.contains("://")) {
                    x = base + s.replaceAll("^/+", "");
                }
                r.put(k, copy(x, base));
            }
            return r;
        }
        if (v instanceof JSONArray a) {
            JSONArray r = new JSONArray();
            for (int i = 0; i < a.length(); i++) r.put(copy(a.get(i), base));
            return r;
        }
        return v;
    }

    private static Reply ok(Object o) {
        return Reply.json(200, (JSONObject) o);
    }

    private static JSONObject error(String message) {
        JSONObject e = new JSONObject();
        try {
            e.put("error", true);
            e.put("message", message);
        } catch (JSONException ignored) {
            // keys and values are never null here
        }
        return e;
    }

    private static JSONArray arr(JSONObject o, String key) {
        JSONArray a = o.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    private static JSONObject obj(JSONObject o, String key) {
        JSONObject x = o.optJSONObject(key);
        return x == null ? new JSONObject() : x;
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException ignored) {
                // a malformed pair is skipped
            }
        }
        return m;
    }
}
