/* Stand-in server: one answer. */
package stubserver;

import java.nio.charset.StandardCharsets;

/**
 * Holds status, content type and body bytes; both helpers encode text as UTF-8.
 */
public class Response {
    final int status;
    final String type;
    final byte[] body;

    Response(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    static Response json(String json) {
        return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static Response text(int status, String type, String text) {
        return new Response(status, type, text.getBytes(StandardCharsets.UTF_8));
    }
}
