/*
 * Stand-in server: the endpoints, by the last part of the path (the hosts differ only in name). Each answer has the
 * envelope and fields that the app's own parsing code reads, computed from the records and the request.
 */
package stubserver;

import com.google.gson.*;
import java.util.*;
import java.util.function.Function;

public class Routes {
    final Store store;
    final Map<String, Function<Request, Object>> byName = new HashMap<>();
    /** Files by the extension of the last path part (".png", ".js", ...), when no endpoint has that name. */
    final Map<String, Function<Request, Object>> bySuffix = new HashMap<>();
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    Routes(Store store) {
        this.store = store;
        byName.put("upload", this::serveUpload);
        new StartRoutes(this);
        new NewsRoutes(this);
        new UserRoutes(this);
        new LearningRoutes(this);
        new LifeRoutes(this);
    }

    Response handle(Request req) {
        String path = req.path.endsWith("/") ? req.path.substring(0, req.path.length() - 1) : req.path;
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.contains("/upload/")) name = "upload";
        Function<Request, Object> route = byName.get(name);
        if (route == null && name.lastIndexOf('.') > 0) {
            route = bySuffix.get(name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT));
        }
        if (route == null) return Response.text(404, "text/plain", "no such endpoint: " + req.path);
        Object out = route.apply(req);
        if (out instanceof Response) return (Response) out;
        return Response.json(out instanceof String ? (String) out : gson.toJson(out));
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
}
