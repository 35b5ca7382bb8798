package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

/** The stand-in server's records that the jobs' tests read back (what the server now holds) or give it, and what it texted. */
public final class Records {
    private Records() {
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

    /** The scheme (http or https) that the app last called that endpoint (the last part of its path) over, or null. */
    public static String scheme(String endpoint) {
        return StubServer.ensureStarted().routes.schemes.get(endpoint);
    }

    /** The code last texted to that phone (a user's sign-up or change), or null. */
    public static String smsCode(String phone) {
        JsonObject sent = find("smsCodes", "username", phone);
        return sent == null ? null : sent.get("code").getAsString();
    }

    /** The verification code the river portal texted to that phone, or null. */
    public static String riverSmsCode(String phone) {
        List<JsonObject> sent = where("riverSmsCodes", "phone", phone);
        return sent.isEmpty() ? null : sent.get(0).get("code").getAsString();
    }
}
