package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

/** The stand-in server's records that the learning jobs' tests read back (what the server now holds) or give it. */
public final class LearningRecords {
    private LearningRecords() {
    }

    /** The records of a collection that have that field equal to that value. */
    public static List<JsonObject> where(String collection, String field, String value) {
        return StubServer.ensureStarted().store.where(collection,
                o -> o.has(field) && !o.get(field).isJsonNull() && value.equals(o.get(field).getAsString()));
    }

    public static JsonObject find(String collection, String field, String value) {
        return StubServer.ensureStarted().store.find(collection, field, value);
    }

    /** Gives the server a record (e.g. a points entry of today). */
    public static void add(String collection, JsonObject record) {
        StubServer.ensureStarted().store.add(collection, null, record);
    }
}
