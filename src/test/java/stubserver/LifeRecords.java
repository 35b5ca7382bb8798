package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

/** The stand-in server's records that the life-services jobs' tests read back (what the server now holds). */
public final class LifeRecords {
    private LifeRecords() {
    }

    /** The records of a collection that have that field equal to that value. */
    public static List<JsonObject> where(String collection, String field, String value) {
        return StubServer.ensureStarted().store.where(collection,
                o -> o.has(field) && !o.get(field).isJsonNull() && value.equals(o.get(field).getAsString()));
    }

    /** The verification code the river portal texted to that phone, or null. */
    public static String riverSmsCode(String phone) {
        List<JsonObject> sent = where("riverSmsCodes", "phone", phone);
        return sent.isEmpty() ? null : sent.get(0).get("code").getAsString();
    }
}
