/*
 * Robolectric tests cover the core library's permission request, HTTP helper, file logger and
 * annotation-driven database, and the app's startup permission flow. Each test builds its own
 * inputs: a recording PermissionCallback that appends to the shared result buffer, a local
 * HttpServer that echoes what it receives, a unique log line, and annotated Course rows.
 * Asynchronous outcomes are awaited by sleeping in a loop while idling the main looper, so work
 * posted to the main thread can run before the assertions.
 */
package com.iflytek.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.iflytek.core.db.DBHelper;
import com.iflytek.core.db.annotation.DBField;
import com.iflytek.core.db.annotation.DBTable;
import com.iflytek.core.log.Logger;
import com.iflytek.core.permission.PermissionActivity;
import com.iflytek.core.permission.PermissionCallback;
import com.iflytek.core.permission.PermissionRequest;
import com.iflytek.core.volley.VolleyHelper;
import com.sun.net.httpserver.HttpServer;

import cn.edu.zalvedor.axx.activity.LoginActivity;
import cn.edu.zalvedor.axx.activity.SplashActivity;
import cn.edu.zalvedor.axx.app.SocialApplication;
import cn.edu.zalvedor.axx.dialog.RequestDialog;
import cn.edu.zalvedor.axx.util.PreferenceManager;
import cn.edu.zalvedor.axx.testsupport.AppDriver;
import cn.edu.zalvedor.axx.testsupport.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class CoreJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects callback text and is compared as a whole, so a test with several phases must clear
     * it between them.
     */
    private final StringBuilder result = new StringBuilder();

    /**
     * Each outcome leaves a fixed text, for example "granted 7" or "denied 7
     * android.permission.CAMERA". Several denied names are joined with commas.
     */
    private PermissionCallback recorder() {
        return new PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                result.append("granted ").append(requestCode);
            }

            @Override
            public void onDenied(int requestCode, String[] denied) {
                result.append("denied ").append(requestCode).append(' ').append(String.join(",", denied));
            }

            @Override
            public void onError(String msg) {
                result.append("error ").append(msg);
            }
        };
    }

    /**
     * start() does not ask the system itself but launches PermissionActivity. The helper catches
     * that intent, builds the activity from it and checks that setup asked for exactly CAMERA.
     * Request code 7 is the caller's code, which the callbacks must report back.
     */
    private PermissionActivity requestCamera() {
        new PermissionRequest(app, new String[]{Manifest.permission.CAMERA}, 7, recorder()).start();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        return activity;
    }

    @Test
    public void permissionRequestEndsInGrantedOrDenied() {
        PermissionActivity activity = requestCamera();
        // The shadow grant keeps the permission check consistent with the result passed in. Idling
        // runs the callback if it is posted rather than called directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The activity receives code 1, while the callback must still report 7, the code given to
        // PermissionRequest.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("granted 7", result.toString());
        // After reporting, the activity closes itself.
        assertTrue(activity.isFinishing());

        result.setLength(0);
        // Setting CAMERA to denied makes the second request start from a refused state.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        activity = requestCamera();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // "don't ask again": the activity offers the settings screen; the user declines
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining the settings offer must end in onDenied with the refused permission names.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("denied 7 " + Manifest.permission.CAMERA, result.toString());
    }

    /**
     * Returns "ok:" plus the body or "error:" plus the message, or null if nothing arrives within
     * 800 polls of 25 ms (20 seconds). Both callbacks assert that they run on the main looper.
     */
    private String call(boolean post, String url, Map<String, String> params) throws Exception {
        final String[] answer = new String[1];
        VolleyHelper.OnResponseCallback callback = new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String body) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                answer[0] = "ok:" + body;
            }

            @Override
            public void onError(String msg) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                answer[0] = "error:" + msg;
            }
        };
        if (post) {
            new VolleyHelper().requetPost(app, url, params, callback);
        } else {
            new VolleyHelper().requetGet(app, url, params, callback);
        }
        // The sleep gives the network thread time to work, and idle() delivers responses it posted
        // to the main thread.
        for (int i = 0; i < 800 && answer[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }

    @Test
    public void backendRequestsReachTheServerAndReportErrors() throws Exception {
        // Port 0 lets the system pick a free port. The handler answers with "METHOD rawQuery body
        // 好", so each assertion shows exactly what arrived.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
                    + " " + body + " 好").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/plain;charset=UTF-8");
            // Only the path /fail gets 500. The length is the exact UTF-8 byte count, so the
            // trailing 好 arrives whole.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("name", "zhang");
            // A GET puts the params in the query string and sends an empty body, which gives the
            // two spaces before 好.
            assertEquals("ok:GET name=zhang  好", call(false, base + "/q", params));
            params.put("name", "张三");
            // A POST has no query, so getRawQuery() gives the text "null", and the form body is
            // UTF-8 percent-encoded: 张三 becomes %E5%BC%A0%E4%B8%89.
            assertEquals("ok:POST null name=%E5%BC%A0%E4%B8%89 好", call(true, base + "/q", params));
            // An HTTP 500 reaches onError as a message that carries the status code.
            assertEquals("error:服务器错误：500", call(true, base + "/fail", params));
        } finally {
            server.stop(0);
        }
        int closedPort;
        // The socket is bound to get a free port and then closed, so the request below is expected
        // to find nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("error:网络连接不可用", call(true, "http://127.0.0.1:" + closedPort + "/q", new HashMap<>()));
    }

    /** The logger keeps the files dir of the first application of this JVM: look in every one. */
    private static boolean logged(String line) throws Exception {
        // Looks for the relative path log/cn.edu.zalvedor.axx/<today as yyyy-MM-dd>.log anywhere
        // under the temp directory, up to six levels deep.
        Path name = Paths.get("log", "cn.edu.zalvedor.axx", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
        boolean[] found = new boolean[1];
        Files.walkFileTree(Paths.get(System.getProperty("java.io.tmpdir")), java.util.EnumSet.noneOf(java.nio.file.FileVisitOption.class), 6,
                new java.nio.file.SimpleFileVisitor<Path>() {
                    @Override
                    public java.nio.file.FileVisitResult visitFile(Path path, java.nio.file.attribute.BasicFileAttributes attrs) {
                        try {
                            // Path.endsWith compares whole name elements, so only a file whose
                            // last three elements match counts. Any match sets the flag for good.
                            found[0] |= path.endsWith(name) && Files.readString(path).contains(line);
                        } catch (java.io.IOException e) {
                            // another run's files come and go
                        }
                        return java.nio.file.FileVisitResult.CONTINUE;
                    }

                    @Override
                    public java.nio.file.FileVisitResult visitFileFailed(Path path, java.io.IOException e) {
                        // Directories that cannot be read are skipped so the walk goes on.
                        return java.nio.file.FileVisitResult.CONTINUE;
                    }
                });
        return found[0];
    }

    @Test
    public void loggerWritesTheDaysLogFile() throws Exception {
        // The random UUID keeps files from earlier runs from matching.
        String line = "core log line " + UUID.randomUUID();
        Logger.d("devlog", line);
        // lines logged before the writer thread runs are written with the next line
        for (int i = 0; i < 100 && !logged("D/devlog: " + line); i++) {
            Thread.sleep(50);
            Logger.d("devlog", "next line");
        }
        // The expected text is the level letter, tag and message in the form "D/devlog: ".
        assertTrue(logged("D/devlog: " + line));
    }

    /**
     * Maps to table "course", with id as the primary key that decides whether insertOrUpdate
     * replaces a row.
     */
    @DBTable(tableName = "course")
    public static class Course {
        @DBField(columnName = "id", primaryKey = true)
        public String id;
        @DBField(columnName = "name")
        public String name;
        @DBField(columnName = "room")
        public String room;

        public Course() {
        }

        Course(String id, String name, String room) {
            this.id = id;
            this.name = name;
            this.room = room;
        }
    }

    @Test
    public void databaseStoresAndQueriesAnnotatedEntities() {
        // Opens database "mobile_core" at version 1 in the test application.
        DBHelper db = new DBHelper(app, "mobile_core", 1);
        db.insertOrUpdate(new Course("1", "高等数学", "A101"));
        db.insertOrUpdate(new Course("2", "大学英语", "B202"));
        // Reuses id "1", so it must replace the first row, moving the course from A101 to C303.
        db.insertOrUpdate(new Course("1", "高等数学", "C303"));
        ContentValues where = new ContentValues();
        where.put("room", "C303");
        // The ContentValues act as column equality filters, here room = C303.
        List<Course> found = db.query(Course.class, where);
        assertEquals(1, found.size());
        assertEquals("高等数学", found.get(0).name);
        // Two rows rather than three show that the repeated id updated the row instead of adding
        // one.
        assertEquals(2, db.getTableRowsCount(Course.class));
    }

    @Test
    @Config(application = SocialApplication.class)
    public void interruptedPermissionRequestIsAskedAgain() {
        StandInServer.ensureStarted();
        AppDriver driver = new AppDriver();
        try {
            // a later start: the terms were agreed to, the permissions are still to be granted
            PreferenceManager.getInstance().setAgreeResponsePrivacy(true);
            RequestDialog.dismis();
            driver.start(SplashActivity.class, null);
            assertTrue(driver.idleUntil(() -> driver.asked(PermissionActivity.class)));
            // the phone is turned while the system asks
            PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class,
                    shadowOf(driver.app).getNextStartedActivity()).setup().recreate().get();
            // Kept to compare by identity with the request made after the system screen closes.
            Object asked = shadowOf(activity).getLastRequestedPermission();
            // the system's permission screen closes without an answer (empty results): asked again
            Intent systemScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
            // A cancelled result with no data stands for closing without an answer. assertNotSame
            // proves that a fresh request was issued.
            shadowOf(activity).receiveResult(systemScreen, Activity.RESULT_CANCELED, null);
            assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
            String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            shadowOf(driver.app).grantPermissions(permissions);
            // new int[n] is all zeros, and zero is PERMISSION_GRANTED, so every requested
            // permission counts as granted.
            activity.onRequestPermissionsResult(1, permissions, new int[permissions.length]);
            // Once everything is granted, the app must move on to LoginActivity.
            assertTrue(driver.runUntil(() -> driver.current instanceof LoginActivity));
        } finally {
            // Closing in finally releases the driver even when an assertion fails.
            driver.close();
        }
    }
}
