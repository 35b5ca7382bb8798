/* Stand-in server: the records (news, channels, comments, users, ...) loaded from the data file, kept in memory. */
package stubserver;

import com.google.gson.*;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.function.Predicate;

public class Store {
    private final JsonObject data;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int nextId = 100000;

    Store(Path file) throws Exception {
        data = read(file);
        // the records of each area may stand in a file of their own beside it: data-<area>.json
        try (DirectoryStream<Path> parts = Files.newDirectoryStream(file.toAbsolutePath().getParent(), "data-*.json")) {
            for (Path part : parts) {
                for (Map.Entry<String, JsonElement> e : read(part).entrySet()) {
                    if (e.getValue().isJsonArray() && data.has(e.getKey())) all(e.getKey()).addAll(e.getValue().getAsJsonArray());
                    else data.add(e.getKey(), e.getValue());
                }
            }
        }
    }

    private static JsonObject read(Path file) throws Exception {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        }
    }

    synchronized JsonArray all(String collection) {
        if (!data.has(collection)) data.add(collection, new JsonArray());
        return data.getAsJsonArray(collection);
    }

    synchronized JsonElement value(String key) {
        return data.get(key);
    }

    synchronized List<JsonObject> where(String collection, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all(collection)) if (test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    synchronized JsonObject find(String collection, String field, String value) {
        for (JsonObject o : where(collection, o -> o.has(field) && o.get(field).getAsString().equals(value))) return o;
        return null;
    }

    synchronized JsonObject add(String collection, String idField, JsonObject record) {
        if (idField != null && !record.has(idField)) record.addProperty(idField, String.valueOf(nextId++));
        all(collection).add(record);
        return record;
    }

    synchronized boolean remove(String collection, Predicate<JsonObject> test) {
        JsonArray a = all(collection);
        boolean removed = false;
        for (int i = a.size() - 1; i >= 0; i--) {
            if (test.test(a.get(i).getAsJsonObject())) {
                a.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    /** One page (1-based) of a list. */
    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? Collections.<T>emptyList() : list.subList(from, Math.min(list.size(), from + size));
    }

    synchronized String upload(String name, byte[] content) {
        String key = (nextId++) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(key, content);
        return "http://files.example/upload/" + key;
    }

    synchronized byte[] uploaded(String key) {
        return uploads.get(key);
    }
}
