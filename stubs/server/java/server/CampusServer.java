// Stand-in for the campus backend servers that the app calls (in.campus.example, campus.example,
// portal.example, *.school.example, kq.campus.example, app-server.example:8082 and the other
// *.example hosts named in the code). It runs as its own process on 127.0.0.1: HTTPS on 443 with
// the certificate that stubs/server/setup.sh makes, plain HTTP on 80 and 8082. Requests are
// answered by path (the host is not looked at), so one handler serves a path under every host.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Usage: java -cp target/classes:gson.jar server.CampusServer [--exit-on-stdin-eof]
 * (run from the project folder, after the build has run stubs/server/setup.sh).
 * System properties: standin.home (project folder, default the working folder),
 * standin.data (default HOME/stubs/server/data), standin.keystore (default
 * HOME/target/server/server.p12), standin.keystore.password (default "standin").
 */
public final class CampusServer {

    public static final int HTTPS_PORT = 443;
    public static final int[] HTTP_PORTS = {80, 8082};

    /** One endpoint: gets the request, returns what is sent back (a JSON tree, a Map or a {@link Raw}). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** Bytes sent as they are (files, images). */
    public static final class Raw {
        final String contentType;
        final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A request: its path, its host and its parameters (query string and form body together). */
    public static final class Request {
        public final String method;
        /** The Host header, e.g. "in.campus.example" or "sports.example:8082". */
        public final String host;
        /** Scheme and host the request came to, e.g. "https://in.campus.example": for links back to this server. */
        public final String base;
        public final String path;
        public final Map<String, String> params;
        /** The files of a multipart/form-data body, in the order sent. */
        public final java.util.List<Upload> files = new java.util.ArrayList<>();

        Request(String method, String base, String host, String path, Map<String, String> params) {
            this.method = method;
            this.base = base;
            this.host = host;
            this.path = path;
            this.params = params;
        }

        /** The parameter, or "" when it was not sent. */
        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The first file sent under the field name, or null. */
        public Upload file(String name) {
            for (Upload upload : files) {
                if (upload.name.equals(name)) {
                    return upload;
                }
            }
            return null;
        }
    }

    /** A file sent in a multipart/form-data body. */
    public static final class Upload {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final Map<String, Handler> routes = new HashMap<>();
    final File home;
    final Store store;

    CampusServer(File home, File dataDir) throws IOException {
        this.home = home;
        this.store = Store.load(dataDir);
        ShellEndpoints.register(this, store);
        ClassroomEndpoints.register(this, store, dataDir);
        TestEndpoints.register(this, store);
        ImEndpoints.register(this, store, dataDir);
        RobotEndpoints.register(this, store, dataDir);
        AttendanceEndpoints.register(this, store, dataDir);
        HomeEndpoints.register(this, store, dataDir);
        AvatarEndpoints.register(this, store);
        PracticeEndpoints.register(this, store, dataDir);
        ContentEndpoints.register(this, store, dataDir);
    }

    /** Registers a handler for a path such as "/zhxy-scps/guide/getAdvertisment.do". */
    public void route(String path, Handler handler) {
        if (routes.put(path, handler) != null) {
            throw new IllegalStateException("path registered twice: " + path);
        }
    }

    public static void main(String[] args) throws Exception {
        File home = new File(System.getProperty("standin.home", ".")).getCanonicalFile();
        File data = new File(System.getProperty("standin.data", new File(home, "stubs/server/data").getPath()));
        File keystore = new File(System.getProperty("standin.keystore", new File(home, "target/server/server.p12").getPath()));
        char[] password = System.getProperty("standin.keystore.password", "standin").toCharArray();
        String address = System.getProperty("standin.address", "127.0.0.1");

        CampusServer server = new CampusServer(home, data);
        ExecutorService pool = Executors.newFixedThreadPool(8);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        for (int port : HTTP_PORTS) {
            HttpServer http = HttpServer.create(new InetSocketAddress(address, port), 50);
            http.createContext("/", server::serve);
            http.setExecutor(pool);
            http.start();
        }
        // HTTPS last: once 443 accepts connections, every port does.
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, HTTPS_PORT), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", server::serve);
        https.setExecutor(pool);
        https.start();
        System.out.println("stand-in campus server: https " + HTTPS_PORT + ", http "
                + java.util.Arrays.toString(HTTP_PORTS) + ", data " + data.getCanonicalPath());
        System.out.flush();

        if (java.util.Arrays.asList(args).contains("--exit-on-stdin-eof")) {
            // Started by a test JVM: stop when that JVM goes away, however it ends.
            while (System.in.read() != -1) {
                // keep reading
            }
            System.out.println("stand-in campus server: parent gone, stopping");
            System.exit(0);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host;
            String base = (ex instanceof HttpsExchange ? "https://" : "http://") + host;
            Request request = new Request(ex.getRequestMethod(), base, host, path, params);
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, request);
            }
            Handler handler = routes.get(path);
            Object result;
            int status = 200;
            if (handler == null) {
                System.out.println("stand-in campus server: no endpoint for " + ex.getRequestMethod() + " " + host + path);
                status = 404;
                result = Envelope.fail("404", "no such endpoint: " + path);
            } else {
                result = handler.handle(request);
            }
            if (result instanceof Raw) {
                send(ex, status, ((Raw) result).contentType, ((Raw) result).bytes);
            } else {
                send(ex, status, "application/json;charset=UTF-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8",
                    GSON.toJson(Envelope.fail("500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** a=1&b=2: form-decoded; a value that is not valid %-encoding (the app's GETs do not encode) is kept as sent. */
    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    /** A multipart/form-data body: its text fields go to the parameters, its files to request.files. */
    static void parseMultipart(byte[] body, String contentType, Request into) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps every byte to one char, so offsets in the text are offsets in the bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (name != null && fileName != null) {
                String partType = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(java.util.Locale.ROOT).startsWith("content-type:")) {
                        partType = line.substring(13).trim();
                    }
                }
                into.files.add(new Upload(name, fileName, partType, content));
            } else if (name != null) {
                into.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    /** The value of a parameter such as name="file" in a part's Content-Disposition header. */
    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }
}
