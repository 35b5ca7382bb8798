/*
 * Stand-in server: the endpoints, by the last part of the path (the hosts differ only in name). Each answer has the
 * envelope and fields that the app's own parsing code reads, computed from the records and the request.
 */
package stubserver;

import com.google.gson.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;

public class Routes {
    static final TimeZone CHINA = TimeZone.getTimeZone("GMT+8");
    final Store store;
    final Map<String, Function<Request, Object>> byName = new HashMap<>();
    /** Files by the extension of the last path part (".png", ".js", ...), when no endpoint has that name. */
    final Map<String, Function<Request, Object>> bySuffix = new HashMap<>();
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** The scheme (http or https) that each endpoint name was last called over. */
    final Map<String, String> schemes = new java.util.concurrent.ConcurrentHashMap<>();
    /** The news routes, whose comments (records "comments") the cadre items' comments share. */
    final NewsRoutes news;

    Routes(Store store) {
        this.store = store;
        byName.put("upload", this::serveUpload);
        new StartRoutes(this);
        news = new NewsRoutes(this);
        new UserRoutes(this);
        new LearningRoutes(this);
        new LifeRoutes(this);
    }

    Response handle(Request req) {
        String path = req.path.endsWith("/") ? req.path.substring(0, req.path.length() - 1) : req.path;
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.contains("/upload/")) name = "upload";
        schemes.put(name, req.uri.getScheme());
        Function<Request, Object> route = byName.get(name);
        if (route == null && name.lastIndexOf('.') > 0) {
            route = bySuffix.get(name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT));
        }
        if (route == null) return Response.text(404, "text/plain", "no such endpoint: " + req.path);
        Object out = route.apply(req);
        if (out instanceof Response) return (Response) out;
        return Response.json(out instanceof String ? (String) out : gson.toJson(out));
    }

    /**
     * An endpoint name that several areas call: the handler answers the paths that mine accepts, and the handler
     * the name had before answers the others (or "no such endpoint").
     */
    void share(String name, Predicate<String> mine, Function<Request, Object> handler) {
        Function<Request, Object> before = byName.get(name);
        byName.put(name, req -> mine.test(req.path) ? handler.apply(req)
                : before != null ? before.apply(req) : Response.text(404, "text/plain", "no such endpoint: " + req.path));
    }

    /** The user that userId (or userid) names when the token matches that user's current token; else null. */
    static JsonObject user(Store store, Request req) {
        String userId = req.param("userId", req.param("userid", ""));
        String token = req.param("token", "");
        if (userId.isEmpty() || token.isEmpty()) return null;
        JsonObject u = store.find("users", "userid", userId);
        return u != null && token.equals(str(u, "token")) ? u : null;
    }

    /** The envelope most endpoints answer with. */
    static JsonObject envelope(Object ret, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("ret", new JsonPrimitive(ret instanceof Number ? (Number) ret : (Number) Integer.valueOf(ret.toString())));
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    private Object serveUpload(Request req) {
        byte[] content = store.uploaded(req.path.substring(req.path.lastIndexOf('/') + 1));
        return content == null ? Response.text(404, "text/plain", "no such file")
                : new Response(200, "application/octet-stream", content);
    }

    // ---- helpers the route files share

    /** Deep copies of the records, without the hidden fields. */
    static JsonArray list(List<JsonObject> records, String... hidden) {
        JsonArray a = new JsonArray();
        for (JsonObject o : records) {
            JsonObject copy = o.deepCopy();
            for (String h : hidden) copy.remove(h);
            a.add(copy);
        }
        return a;
    }

    static JsonObject pick(JsonObject record, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) if (record.has(f)) out.add(f, record.get(f).deepCopy());
        return out;
    }

    /** A field as text: "" when absent or null, the JSON text of an object or array. */
    static String str(JsonObject o, String field) {
        if (o == null || !o.has(field) || o.get(field).isJsonNull()) return "";
        JsonElement e = o.get(field);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String field) {
        return (int) dbl(o, field);
    }

    static double dbl(JsonObject o, String field) {
        try {
            return Double.parseDouble(str(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonArray arr(JsonObject o, String field) {
        return o != null && o.has(field) && o.get(field).isJsonArray() ? o.getAsJsonArray(field) : new JsonArray();
    }

    static String first(String a, String b) {
        return a == null || a.isEmpty() ? b : a;
    }

    static long longParam(Request req, String name) {
        try {
            return Long.parseLong(req.param(name, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** The current time in the pattern, China time. */
    static String stamp(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
        f.setTimeZone(CHINA);
        return f.format(new Date());
    }

    /** A kept time in ms: epoch ms, or yyyy-MM-dd[ HH:mm[:ss]] China time; 0 when absent. */
    static long millis(JsonElement t) {
        if (t == null || t.isJsonNull()) return 0;
        String s = t.getAsString().trim();
        if (s.matches("\\d{11,}")) return Long.parseLong(s);
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
            f.setTimeZone(CHINA);
            f.setLenient(false);
            try {
                if (s.length() == pattern.length()) return f.parse(s).getTime();
            } catch (java.text.ParseException ignored) {
                // the next form
            }
        }
        return 0;
    }

    /** A kept time as the app shows it: yyyy-MM-dd HH:mm, China time. */
    static String clock(JsonElement t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        f.setTimeZone(CHINA);
        return f.format(new Date(millis(t)));
    }
}
