/*
 * Uploads a local file over HTTP and yields the URL the store reports for it. putObject hands the
 * job to a shared cached thread pool. putObjectSync sends bucket and key as form fields through
 * postFile, which streams a multipart body with progress callbacks and returns the raw answer.
 * putObjectSync then uses parseObject to read that answer as JSON and picks out the URL. One
 * lazily created instance owns the pool, so all uploads share its threads.
 */
package com.obrenia.yongpai.oss;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrenia.yongpai.conf.Conf;
import com.obrenia.yongpai.oss.modul.OssCallBackListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Puts files into the object store: the file server of Conf.BASEFILE_URL, which keeps each file
 * under its bucket and key and answers with the file's URL. Uploads are multipart POSTs over
 * HttpURLConnection, so they follow the JVM's proxy settings.
 */
public class OssHelper {

    /**
     * Multipart bodies separate headers and parts with CRLF, as the MIME format requires; with a
     * bare newline the server could not find the part boundaries.
     */
    private static final String LINE = "\r\n";

    private static OssHelper instance;

    /**
     * A cached pool starts a thread whenever none is idle, so several uploads run at once and
     * finished threads are reused.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private OssHelper() {
    }

    public static synchronized OssHelper getInstance() {
        if (instance == null) {
            instance = new OssHelper();
        }
        return instance;
    }

    /**
     * Uploads the local file mFilePath as object objectKey of bucket bucketName on a background
     * thread; callBack hears the progress and the outcome on that thread.
     */
    public void putObject(final String bucketName, final String objectKey, final String mFilePath,
                          final OssCallBackListener callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    putObjectSync(bucketName, objectKey, mFilePath, callBack);
                } catch (Exception e) {
                    // callBack must not be null here. onFailure receives any exception, including
                    // a runtime one thrown from onProgress, and the return keeps onSuccess from
                    // following it.
                    callBack.onFailure(e);
                    return;
                }
                // onSuccess sits outside the try, so an exception it throws is not reported
                // through onFailure; the URL that putObjectSync returned is not passed on.
                callBack.onSuccess();
            }
        });
    }

    /**
     * Uploads on the calling thread and returns the URL the store gives the object. Only
     * onProgress of callBack (which may be null) is called.
     */
    String putObjectSync(String bucketName, String objectKey, String mFilePath,
                         OssCallBackListener callBack) throws IOException {
        Map<String, String> fields = new java.util.LinkedHashMap<String, String>();
        fields.put("bucket", bucketName);
        fields.put("key", objectKey);
        String body = postFile(Conf.BASEFILE_URL, fields, "images", new File(mFilePath), callBack);
        // The file server answers {"url": ["<address of the stored file>", ...]}.
        JsonElement url = parseObject(body).get("url");
        String remote = null;
        // Either shape is accepted. For {"url":["a","b"]} the first entry "a" is used, for
        // {"url":"a"} the string itself, and a number such as 5 becomes "5". A missing key,
        // JsonNull, an empty array or an object leaves remote null.
        if (url != null && url.isJsonArray() && ((JsonArray) url).size() > 0) {
            remote = ((JsonArray) url).get(0).getAsString();
        } else if (url != null && url.isJsonPrimitive()) {
            remote = url.getAsString();
        }
        if (remote == null || remote.length() == 0) {
            throw new IOException("the object store gave no URL: " + body);
        }
        return remote;
    }

    static JsonObject parseObject(String body) throws IOException {
        try {
            // JsonParser throws a runtime exception on malformed text; converting that case and
            // the non-object case into one IOException means callers need only one catch.
            JsonElement e = new JsonParser().parse(body);
            if (e != null && e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
        }
        throw new IOException("unexpected answer: " + body);
    }

    /**
     * Multipart POST of the text fields and the file (as fileField) to url; returns the body of
     * the answer. progress (may be null) hears the bytes of the file sent so far.
     */
    static String postFile(String url, Map<String, String> fields, String fileField, File file,
                           OssCallBackListener progress) throws IOException {
        // Checked before connecting, so a missing path or a directory fails without any network
        // traffic.
        if (!file.isFile()) {
            throw new IOException("no such file: " + file);
        }
        // A random boundary makes it very unlikely that the marker occurs inside the file's bytes,
        // where it would cut the part short.
        String boundary = "----yongpai" + UUID.randomUUID().toString().replace("-", "");
        StringBuilder head = new StringBuilder();
        if (fields != null) {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                head.append("--").append(boundary).append(LINE)
                        .append("Content-Disposition: form-data; name=\"").append(e.getKey()).append('"').append(LINE)
                        .append("Content-Type: text/plain; charset=UTF-8").append(LINE).append(LINE)
                        .append(e.getValue() == null ? "" : e.getValue()).append(LINE);
            }
        }
        head.append("--").append(boundary).append(LINE)
                .append("Content-Disposition: form-data; name=\"").append(fileField)
                .append("\"; filename=\"").append(file.getName()).append('"').append(LINE)
                .append("Content-Type: application/octet-stream").append(LINE).append(LINE);
        // Converted to bytes before sizing, because the declared length counts bytes rather than
        // chars, and a non-ASCII file name takes more bytes than chars.
        byte[] headBytes = head.toString().getBytes("UTF-8");
        byte[] tailBytes = (LINE + "--" + boundary + "--" + LINE).getBytes("UTF-8");
        long total = file.length();

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The server must receive exactly this many bytes; for example, a 300-byte head, a
            // 10000-byte file and a 50-byte tail declare 10350. Fixed-length mode also streams the
            // body instead of buffering it all in memory. If the file changes size during the
            // upload, the count no longer matches and the write or close fails with an
            // IOException.
            conn.setFixedLengthStreamingMode(headBytes.length + total + tailBytes.length);
            OutputStream out = conn.getOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                out.write(headBytes);
                byte[] buf = new byte[8192];
                long sent = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    // Checked once per chunk, so interrupting the uploading thread stops the
                    // upload at the next chunk; isInterrupted leaves the interrupt flag set for
                    // later code.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedIOException("upload cancelled");
                    }
                    out.write(buf, 0, n);
                    sent += n;
                    if (progress != null) {
                        // Only file bytes are counted, not head or tail. A 20000-byte file read in
                        // full 8192-byte chunks gives the calls (8192, 20000), (16384, 20000) and
                        // (20000, 20000), and an empty file gives none.
                        progress.onProgress(sent, total);
                    }
                }
                out.write(tailBytes);
                out.flush();
            } finally {
                in.close();
                out.close();
            }
            int code = conn.getResponseCode();
            // For codes of 400 and above, getInputStream would throw, so the error stream is read
            // instead; that stream can be null, hence the empty fallback.
            InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = body == null ? "" : readAll(body);
            // The body is read before this check so the exception message carries the server's
            // text.
            if (code < 200 || code >= 300) {
                throw new IOException("upload failed: HTTP " + code + " " + text);
            }
            return text;
        } finally {
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            // Decodes as UTF-8 whatever charset the server declares, and the finally block closes
            // the stream even when reading fails.
            return bos.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
