package cn.edu.zalvedor.axx.testsupport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in campus server (stubs/server, server.CampusServer) once per test JVM, as a
 * child process (a server inside the Robolectric sandbox fails the TLS handshake), and stops it
 * when the JVM exits. Safe to call from every test, plain or Robolectric: "once" is judged by
 * whether the server's port already accepts connections, which holds across the sandbox's class
 * loaders. The test JVM reaches it through the setting in surefire's argLine
 * (-Djdk.net.hosts.file, -Djavax.net.ssl.trustStore), made by stubs/server/setup.sh.
 */
public final class StandInServer {

    public static final int HTTPS_PORT = 443;
    public static final int HTTP_PORT = 80;
    /** The loopback address it listens on (the build's standin.address). */
    public static final String ADDRESS = System.getProperty("standin.address", "127.0.0.1");

    private StandInServer() {
    }

    /** Starts the server unless it is running already; returns once it accepts connections. */
    public static void ensureStarted() {
        // One lock for every class loader (System's properties object is shared by all of them).
        synchronized (System.getProperties()) {
            File home = home();
            if (accepts(HTTPS_PORT)) {
                String running = get("/_standin/info");
                if (!running.contains("\"home\":\"" + home.getPath().replace("\\", "\\\\") + "\"")) {
                    throw new IllegalStateException("port " + HTTPS_PORT + " is held by another server: " + running);
                }
                return;
            }
            start(home);
        }
    }

    /** GET of a test-only path (/_standin/...) over plain HTTP; the body as text. */
    public static String get(String pathAndQuery) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + ADDRESS + ":" + HTTP_PORT + pathAndQuery).openConnection();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static File home() {
        try {
            return new File(System.getProperty("basedir", System.getProperty("user.dir"))).getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void start(File home) {
        String classPath = System.getProperty("standin.server.classpath",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        File log = new File(home, "target/server/server.log");
        log.getParentFile().mkdirs();
        ProcessBuilder pb = new ProcessBuilder(java, "-Djava.awt.headless=true", "-Dstandin.home=" + home, "-Dstandin.address=" + ADDRESS,
                "-cp", classPath, "server.CampusServer", "--exit-on-stdin-eof")
                .directory(home)
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(log));
        final Process process;
        try {
            // Its standard input stays open while this JVM lives; the server stops at its end.
            process = pb.start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server", e);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            process.destroy();
            try {
                process.waitFor(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }));
        long deadline = System.currentTimeMillis() + 30_000;
        while (!accepts(HTTPS_PORT)) {
            if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                process.destroy();
                throw new IllegalStateException("the stand-in server did not start; " + log + ":\n" + tail(log));
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    private static boolean accepts(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(ADDRESS, port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static String tail(File log) {
        try {
            String s = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            return s.substring(Math.max(0, s.length() - 3000));
        } catch (IOException e) {
            return "(no log)";
        }
    }
}
