/* Stand-in server: one request, with its query, form and multipart parameters and uploaded files. */
package stubserver;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * Holds one parsed request. The constructor reads the query parameters first. It then reads the
 * body by content type: multipart text parts go into params, file parts into files and fileNames,
 * and any other type not naming json or xml is read as a urlencoded form. A body parameter
 * replaces a query one of the same name, and the param accessors read that merged map.
 */
public class Request {
    final String method;
    final URI uri;
    final String path;
    final Map<String, String> headers;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileNames = new LinkedHashMap<>();
    final byte[] body;

    Request(String method, URI uri, Map<String, String> headers, byte[] body) {
        this.method = method;
        this.uri = uri;
        this.path = uri.getRawPath() == null ? "/" : uri.getRawPath();
        this.headers = headers;
        this.body = body;
        parseForm(uri.getRawQuery());
        String type = headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (!type.contains("json") && !type.contains("xml")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    String param(String name) {
        return params.get(name);
    }

    String param(String name, String otherwise) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? otherwise : v;
    }

    int intParam(String name, int otherwise) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                params.put(k, v);
            }
        }
    }

    private void parseMultipart(String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String file = attr(head, "filename");
            if (name != null) {
                if (file != null) {
                    files.put(name, content);
                    fileNames.put(name, file);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 2;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
