package stubserver;

import com.google.gson.JsonObject;

/** What the stand-in server sent a user outside the app: the verification code texted to a phone. */
public final class UserOutbox {
    private UserOutbox() {
    }

    /** The code last texted to that phone, or null. */
    public static String smsCode(String phone) {
        JsonObject sent = StubServer.ensureStarted().store.find("smsCodes", "username", phone);
        return sent == null ? null : sent.get("code").getAsString();
    }
}
