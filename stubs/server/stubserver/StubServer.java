/*
 * Stand-in for the app's servers (every host the code names): one HTTP server on 127.0.0.1 that the app reaches
 * through the JVM proxy setting (http.proxyHost/Port, https.proxyHost/Port). Plain requests arrive with an absolute
 * URL; https arrives as CONNECT, after which it speaks TLS with the key store that the build makes (target/stub.jks).
 * It answers by path, whatever the host, from the records of a JSON data file given at start (see Routes).
 */
package stubserver;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.*;

public class StubServer {
    private static StubServer running;

    final Store store;
    final Routes routes;
    private final ServerSocket socket;
    private final SSLSocketFactory tls;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    public StubServer(int port, Path data, Path keyStore) throws Exception {
        store = new Store(data);
        routes = new Routes(store);
        tls = keyStore != null && Files.exists(keyStore) ? tlsFactory(keyStore) : null;
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(this::acceptLoop);
    }

    /** Starts the stand-in once per JVM on the proxy port the run sets, with the data file the run names. */
    public static synchronized StubServer ensureStarted() {
        if (running == null) {
            try {
                int port = Integer.parseInt(System.getProperty("http.proxyPort", "18080"));
                Path data = Paths.get(System.getProperty("stub.data", "stubs/server/data.json"));
                Path keys = Paths.get(System.getProperty("javax.net.ssl.trustStore", "target/stub.jks"));
                running = new StubServer(port, data, keys);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        ensureStarted();
        System.out.println("stand-in server on 127.0.0.1:" + running.socket.getLocalPort());
        Thread.currentThread().join();
    }

    private static SSLSocketFactory tlsFactory(Path keyStore) throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(keyStore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx.getSocketFactory();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket client = s) {
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            String[] parts = line.split(" ");
            Map<String, String> headers = readHeaders(in);
            if ("CONNECT".equals(parts[0])) {
                String host = parts[1].split(":")[0];
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                // Without a key store the tunnel gets its 200 and is then closed, so the client's
                // TLS handshake fails. A real proxy would go on to relay bytes to the host.
                if (tls == null) return;
                SSLSocket ssl = (SSLSocket) tls.createSocket(client, host, client.getPort(), false);
                ssl.setUseClientMode(false);
                InputStream sin = new BufferedInputStream(ssl.getInputStream());
                String inner = readLine(sin);
                if (inner == null || inner.isEmpty()) return;
                answer(inner.split(" "), readHeaders(sin), sin, ssl.getOutputStream(), "https://" + host);
                ssl.close();
            } else {
                answer(parts, headers, in, out, null);
            }
        } catch (Exception e) {
            System.err.println("stand-in server: " + e);
        }
    }

    private void answer(String[] requestLine, Map<String, String> headers, InputStream in, OutputStream out,
                        String origin) throws IOException {
        URI uri = URI.create(origin == null ? requestLine[1] : origin + requestLine[1]);
        byte[] body = readBody(in, headers);
        Request req = new Request(requestLine[0], uri, headers, body);
        Response res = routes.handle(req);
        // Each connection carries one request: the answer says Connection: close, and serve closes
        // the socket. An HTTP/1.1 server would by default keep the connection open for further
        // requests. Every status other than 200 gets the reason phrase "Error", not its standard
        // phrase.
        String head = "HTTP/1.1 " + res.status + " " + (res.status == 200 ? "OK" : "Error") + "\r\n"
                + "Content-Type: " + res.type + "\r\nContent-Length: " + res.body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(res.body);
        out.flush();
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int size; (size = Integer.parseInt(readLine(in).trim().split(";")[0], 16)) > 0; readLine(in)) {
                buf.write(readN(in, size));
            }
            readLine(in);
        } else if (headers.containsKey("content-length")) {
            buf.write(readN(in, Integer.parseInt(headers.get("content-length").trim())));
        }
        return buf.toByteArray();
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int off = 0, r; off < n; off += r) {
            if ((r = in.read(b, off, n - off)) < 0) throw new EOFException();
        }
        return b;
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
            int i = h.indexOf(':');
            if (i > 0) headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
        }
        return headers;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) >= 0 && c != '\n'; ) {
            if (c != '\r') b.write(c);
        }
        return b.size() == 0 && in.available() < 0 ? null : b.toString("UTF-8");
    }
}
