/*
 * Drives the practice management screens end to end under Robolectric. Each test logs a user in
 * over HTTP against StandInServer, starts an activity through AppDriver and feeds it input: taps,
 * location fixes, camera pictures, microphone samples or calls on the web page's JavaScript
 * bridge. It then checks the screen, the intents it starts, local storage or the records the
 * server stored. The helpers share the driver field, which setUp builds fresh for every test and
 * tearDown closes. Most tests need logIn to run first, so that the token and user code sit in
 * GlobalPreference and UserDetailShare. The Geocoder and Camera shadows and the Speaker audio
 * source replace device hardware only in the tests that install them.
 */
package com.iflytek.practicemanage;

import static cn.edu.zalvedor.axx.testsupport.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;
import android.widget.TextView;

import com.iflytek.global_lib.local.GlobalPreference;
import com.yhao.floatwindow.FloatWindow;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.practicemanage.activity.FaceRegisterActivity;
import com.iflytek.practicemanage.activity.ImageViewDetailActivity;
import com.iflytek.practicemanage.activity.ResetActivity;
import com.iflytek.practicemanage.activity.ShenHeForKaoQingActivity;
import com.iflytek.practicemanage.activity.SurePwdActivity;
import com.iflytek.practicemanage.activity.WaiqinInfoActivity;
import com.iflytek.practicemanage.activity.KaoqinMainActivity;
import com.iflytek.practicemanage.activity.LoginActivity;
import com.iflytek.practicemanage.activity.MainActivity;
import com.iflytek.practicemanage.activity.KaoqinResonActivity;
import com.iflytek.practicemanage.activity.LocationActivity;
import com.iflytek.practicemanage.activity.LocationOtherActivity;
import com.iflytek.practicemanage.activity.MainWebViewActivity;
import com.iflytek.practicemanage.activity.SignRecordActivity;
import com.iflytek.practicemanage.activity.SignActivity;
import com.iflytek.practicemanage.dao.MySignDao;
import com.iflytek.practicemanage.util.CameraHelper;
import com.iflytek.practicemanage.util.RSAUtils;
import com.iflytek.practicemanage.widget.CalendarAdapter;
import com.iflytek.practicemanage.x5webview.X5WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.zip.ZipFile;
import java.util.concurrent.TimeUnit;

import cn.edu.zalvedor.axx.testsupport.AppDriver;
import cn.edu.zalvedor.axx.testsupport.StandInServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The practice management module's jobs, from the screens the app opens. */
@RunWith(RobolectricTestRunner.class)
public class PracticeJobsTest {

    /** GCJ-02 point that the sign-in place P1 of practice.json (BD-09 31.826180,117.226469) converts from. */
    private static final double AT_PLACE_LAT = 31.8200;
    /**
     * The tests offset from this pair, and DeviceGeocoder answers only within 0.001 degrees of
     * both values.
     */
    private static final double AT_PLACE_LNG = 117.2200;

    /**
     * Set anew in setUp for every test. Helpers read its app field for preferences, shadows and
     * system services, and its current field for the activity on top.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        // Runs before the driver and before any request, so the requests of logIn and of the
        // screens have a server to answer them.
        StandInServer.ensureStarted();
        driver = new AppDriver();
        // Called before any logIn, so user details saved by an earlier test are not read by this
        // one.
        UserDetailShare.clearUserDetail();
        // IFlyApp's storage paths are constants made from the external storage of the first test
        // in this JVM; the device keeps that storage for the later tests too.
        ShadowEnvironment.setExternalStorageDirectory(new File(IFlyApp.IFLYSSEPLATFORM_PATH).getParentFile().toPath());
    }

    /** The next test's application builds its floating window again (FloatWindow keeps them statically). */
    @After
    public void tearDown() {
        // The driver closes before the static resets. The audio source is cleared because only the
        // face and voice test sets Speaker, and a later recording must not read from it.
        driver.close();
        FloatWindow.destroy();
        ShadowAudioRecord.clearSource();
    }

    /** Logs in on the stand-in server and stores the user as the app's login and HomeActivity.onStart do. */
    private String logIn(String userCode, String password) throws Exception {
        // A 10 second read timeout bounds the wait for the login answer; the call runs
        // synchronously on the test thread.
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();
        // The password travels encrypted with RSAUtils.publicEncrypt, while the user code is sent
        // as given in the form.
        Request request = new Request.Builder().url("http://portal.example/tokensMobile/login.do")
                .post(new FormBody.Builder().add("userCode", userCode).add("password", RSAUtils.publicEncrypt(password)).build())
                .build();
        JSONObject model;
        // try-with-resources closes the response once the body is read. A missing model object
        // throws JSONException and fails the test.
        try (Response response = client.newCall(request).execute()) {
            model = new JSONObject(response.body().string()).getJSONObject("model");
        }
        // The token goes into both stores, GlobalPreference under access_token and
        // UserDetailShare's record, and is returned so callers can build expected URLs or direct
        // requests.
        String token = model.getString("token");
        GlobalPreference.putString(driver.app, "access_token", token);
        GlobalPreference.putString(driver.app, "userCode", userCode);
        GlobalPreference.putString(driver.app, "userType", model.getString("userType"));
        GlobalPreference.putString(driver.app, "userName", model.getString("userName"));
        // The plain password, not the encrypted form, is kept here and in saveUserDetail.
        GlobalPreference.putString(driver.app, "password", password);
        UserDetailShare.saveUserDetail(token, userCode, model.getString("userType"), password, "");
        return token;
    }

    /**
     * Reaches the platform WebView inside the X5WebView with id webview through getView, and
     * returns its shadow, which records loaded URLs and registered JavaScript interfaces.
     */
    private static ShadowWebView web(Activity activity) {
        X5WebView x5 = activity.findViewById(R.id.webview);
        return shadowOf((WebView) x5.getView());
    }

    /**
     * Calls a method of the object the page registered under the JavaScript name android, as page
     * script would. It picks the first public method, inherited ones included, with the given name
     * and argument count. Argument types are not checked, so a mismatch surfaces as an exception
     * from invoke. With no match it throws NoSuchMethodException.
     */
    private static Object bridge(Activity activity, String method, Object... args) throws Exception {
        Object bridge = web(activity).getJavascriptInterface("android");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                // setAccessible lets the call go through even when the bridge's class itself is
                // not public.
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Lets time and the network run until the app starts an activity (one that AppDriver would not follow). */
    private Intent awaitStarted() {
        // Fails with this message if the driver stops before any intent is queued. Peek leaves the
        // intent queued, so nextStarted then takes it.
        assertTrue("no activity started", driver.idleUntil(() -> shadowOf(driver.app).peekNextStartedActivity() != null));
        return nextStarted();
    }

    private Intent nextStarted() {
        // Takes and removes the oldest started intent, so successive calls read intents in the
        // order the app started them; returns null when none is queued.
        return shadowOf(driver.app).getNextStartedActivity();
    }

    // The H5 container opens the page for the user's type and status, and its bridge opens
    // the native screens.
    @Test
    public void h5ContainerOpensThePageAndItsBridgeOpensScreens() throws Exception {
        // The returned token appears in the expected URL, so the loaded page is tied to this
        // login.
        String token = logIn("2021001", "Axx@2021001");
        UserDetailShare.saveUserStatus("1");
        MainWebViewActivity page = driver.start(MainWebViewActivity.class, new Intent(driver.app, MainWebViewActivity.class));
        // The expected URL carries the token, the user code, the percent-encoded name and the type
        // as query parameters after the hash route.
        assertEquals("https://ims.school.example/dist/index.html#/student/index?isFirst=1&access_token=" + token
                        + "&_userCode=2021001&_userName=%E6%9D%8E%E6%98%8E&_userType=1",
                web(page).getLastLoadedUrl());

        // Each bridge call here queues its intent at once. nextStarted right after it removes that
        // intent, so each assertion sees only the screen that call opened.
        bridge(page, "jumpActivity", "2");
        assertEquals(KaoqinMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The same method with the user code as argument opens the record screen instead, passing
        // the argument on as the code extra.
        bridge(page, "jumpActivity", "2021001");
        Intent record = nextStarted();
        assertEquals(SignRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("2021001", record.getStringExtra("code"));
        // Only the first argument is checked; it reaches the reason screen as the value extra.
        bridge(page, "checkKaoinReason", "S104", "手机");
        Intent reason = nextStarted();
        assertEquals(KaoqinResonActivity.class.getName(), reason.getComponent().getClassName());
        assertEquals("S104", reason.getStringExtra("value"));

        // The answer comes back as a javascript: URL loaded into the page. The driver runs for 100
        // ms before the URL is read.
        bridge(page, "requestUserDetail");
        driver.run(100);
        assertTrue(web(page).getLastLoadedUrl(), web(page).getLastLoadedUrl().startsWith("javascript:getUserDetail(")
                && web(page).getLastLoadedUrl().contains(token));
        // The bridge's test method shows its argument as a toast.
        bridge(page, "test", "你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }

    // The update check finds the newer version, downloads it and hands it to the installer.
    @Test
    public void updateCheckDownloadsAndInstallsTheNewerVersion() throws Exception {
        logIn("2021001", "Axx@2021001");
        // An explicit webUrl extra is loaded exactly as given, instead of the page chosen from the
        // user's type and status.
        MainWebViewActivity page = driver.start(MainWebViewActivity.class,
                new Intent(driver.app, MainWebViewActivity.class).putExtra("webUrl", "http://ims.school.example/dist/index.html#/mine"));
        assertEquals("http://ims.school.example/dist/index.html#/mine", web(page).getLastLoadedUrl());
        // Discards the oldest started intent, so the queue holds only what the update check starts
        // and awaitStarted finds the installer's intent.
        nextStarted();
        bridge(page, "getIntnetVersion");
        // Waits for a dialog that has an ok view, then lets 100 ms pass before tapping it.
        assertTrue(driver.runUntil(() -> driver.dialog() != null && driver.dialog().findViewById(R.id.ok) != null));
        driver.run(100);
        tap(driver.dialog().findViewById(R.id.ok));
        // The tap starts the download, and awaitStarted lets the network run until the install
        // intent is queued.
        Intent install = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is shared through the app's FileProvider authority. The URI's last segment names
        // the file saved under the apk folder of IFLYSSEPLATFORM_PATH.
        assertEquals("com.iflytek.practicemanage.fileprovider", install.getData().getAuthority());
        String name = install.getData().getLastPathSegment();
        File apk = new File(IFlyApp.IFLYSSEPLATFORM_PATH + "/apk/" + name);
        // Opening the file as a zip and reading its manifest checks both that the download is
        // complete and that it carries the newer version code.
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(new String(zip.getInputStream(zip.getEntry("META-INF/MANIFEST.MF")).readAllBytes(), "UTF-8").contains("Version-Code: 2"));
        }
    }

    // An upload from the page sends the files and hands the server's answer to the page.
    @Test
    public void uploadSendsTheFilesAndHandsTheAnswerToThePage() throws Exception {
        logIn("2021001", "Axx@2021001");
        MainWebViewActivity page = driver.start(MainWebViewActivity.class, new Intent(driver.app, MainWebViewActivity.class));
        // The file lives in the app's cache dir. Its bytes are plain text, so the downloaded copy
        // can be compared as a string.
        File photo = new File(driver.app.getCacheDir(), "report.jpg");
        Files.write(photo.toPath(), "jpeg bytes of the report".getBytes("UTF-8"));
        // submitFile takes a JSON array of absolute paths, passed as a string.
        bridge(page, "submitFile", "[\"" + photo.getAbsolutePath() + "\"]");
        // The upload finishes asynchronously, and the page learns the result only through a
        // sendServerPath call loaded as a javascript: URL.
        assertTrue(driver.runUntil(() -> web(page).getLastLoadedUrl().startsWith("javascript:sendServerPath(")));
        String call = web(page).getLastLoadedUrl();
        String url = call.substring(call.indexOf("https://"), call.indexOf("report.jpg") + "report.jpg".length());
        OkHttpClient client = new OkHttpClient();
        // Downloading the file back shows the server stored exactly the bytes that were written.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals("jpeg bytes of the report", response.body().string());
        }
    }

    // Punch-in at the sign-in place; the punch is stored and the record shows.
    @Test
    public void punchInInsideTheRange() throws Exception {
        logIn("2021001", "Axx@2021001");
        // Location permissions are granted before the screen starts, so it runs its location path
        // from the start.
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // KaoqinMainActivity's first tab; Robolectric does not run a TabActivity's embedded activities,
        // so the tab's intent is started as a screen of its own.
        Activity location = driver.start(LocationActivity.class, new Intent(driver.app, LocationActivity.class).putExtra("scenes", "mix"));
        // The fix reaches the screen through the shadow LocationManager's simulateLocation.
        simulate(AT_PLACE_LAT, AT_PLACE_LNG, false);
        TextView result = location.findViewById(R.id.locationReusultTextView);
        assertTrue(driver.runUntil(() -> result.getText().toString().contains("您在考勤范围内")));

        driver.run(100);
        // Tapping the confirm button sends the punch, and the success layout appears
        // asynchronously.
        tap(location.findViewById(R.id.sure_sign_btn_result));
        View success = location.findViewById(R.id.signSucLayout);
        assertTrue(driver.runUntil(() -> success.getVisibility() == View.VISIBLE));
        // The time shown on screen is matched against the server's record below, so both must come
        // from this one punch.
        String time = ((TextView) location.findViewById(R.id.signTimeTextView)).getText().toString();
        assertTrue(((TextView) location.findViewById(R.id.signPaiMinTextView)).getText().toString().startsWith("您已经打卡成功！今日排名"));
        // Reads the punches the server stored for the user. The record must hold the screen's time
        // followed directly by status 4.
        String stored = StandInServer.get("/_standin/practice/signs?userCode=2021001");
        assertTrue(stored, stored.contains("\"time\":\"" + time + "\",\"status\":\"4\""));
    }

    // The calendar shows the month's punches from the server by day, kept in the local ORMLite
    // cache, from which it shows them when the server refuses.
    @Test
    public void calendarShowsThePunchesByDayFromServerAndCache() throws Exception {
        logIn("2021001", "Axx@2021001");
        LocalDate day = LocalDate.now().minusDays(3); // practice.json: S101, punched at 08:41:05
        SignRecordActivity record = driver.start(SignRecordActivity.class, new Intent(driver.app, SignRecordActivity.class));
        // Waits for that day's cell to show the punch time cut to hours and minutes: 08:41:05
        // shows as 08:41.
        assertTrue(driver.runUntil(() -> cellText(record, day).equals("08:41")));
        // The same punch must also be in the ORMLite cache, under its id, its ISO date from
        // LocalDate.toString and first attendance status 4.
        assertTrue(MySignDao.getInstance().queryAll().stream().anyMatch(b -> b.getAttendanceDate().equals(day.toString())
                && "S101".equals(b.getId()) && "4".equals(b.getFirstAttendanceStatus())));
        // Lets the first screen's queued work run before that screen is finished and the token is
        // replaced.
        driver.run(500);
        record.finish();

        // With this token the server refuses the month query, so the second record screen has only
        // the cache to show.
        UserDetailShare.saveUserToken("no-longer-valid");
        SignRecordActivity offline = driver.start(SignRecordActivity.class, new Intent(driver.app, SignRecordActivity.class));
        // This is a fixed wait rather than runUntil, followed by one check, so the cell must hold
        // the cached time once the refused request is over.
        driver.run(1500);
        assertEquals("08:41", cellText(offline, day));
    }

    // The module's menu opens its login; a wrong password is refused, the right one logs in and
    // opens the practice pages for the student's status.
    @Test
    public void moduleLoginFromItsMenu() throws Exception {
        // This test does not call logIn; the login screen's own request stores the user.
        driver.start(MainActivity.class, new Intent(driver.app, MainActivity.class));
        // driver.click acts on driver.current, the activity on top, and the driver follows it into
        // the login screen.
        driver.click(R.id.enterLogin);
        driver.run(100);
        assertTrue(driver.current instanceof LoginActivity);
        ((TextView) driver.current.findViewById(R.id.userName)).setText("2021001");
        ((TextView) driver.current.findViewById(R.id.password)).setText("Wrong@2021001");
        driver.click(R.id.login);
        // The refusal comes back over the network, so the test waits for the toast with the
        // wrong-credentials text.
        assertTrue(driver.runUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));

        ((TextView) driver.current.findViewById(R.id.password)).setText("Axx@2021001");
        driver.click(R.id.login);
        assertTrue(driver.runUntil(() -> driver.current instanceof MainWebViewActivity));
        // After login the module has status 1 and the plain password saved, and it opens the
        // student start page with isFirst=1.
        assertEquals("1", UserDetailShare.getUserStatus());
        assertEquals("Axx@2021001", UserDetailShare.getUserIMPassword());
        assertTrue(web(driver.current).getLastLoadedUrl().startsWith("https://ims.school.example/dist/index.html#/student/index?isFirst=1&"));
    }

    // The image pager opens on the image chosen in an explanation's image grid.
    @Test
    public void imagePagerOpensOnTheChosenImage() throws Exception {
        // A bare Activity hosts the adapter, so the image click starts the detail screen from a
        // context outside the module's screens.
        Activity host = driver.start(Activity.class, null);
        // The adapter gets two image URLs; the values 5 and true are passed as they stand.
        ImgCycAdapter adapter = new ImgCycAdapter(host, 5, true);
        adapter.setUrlList(new ArrayList<>(Arrays.asList("http://ims.example/fileMobile/file.do?name=a.jpg",
                "http://ims.example/fileMobile/file.do?name=b.jpg")));
        RecyclerView grid = new RecyclerView(host);
        grid.setLayoutManager(new LinearLayoutManager(host));
        grid.setAdapter(adapter);
        host.setContentView(grid);
        // The RecyclerView needs a layout pass to create its view holders before one can be found
        // by position.
        driver.run(100);
        // Clicks the second image, at position 1.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_cyc_image).performClick();
        driver.run(100);
        assertTrue(driver.current instanceof ImageViewDetailActivity);
        ConvenientBanner<?> banner = driver.current.findViewById(R.id.CBanner);
        assertTrue(banner.isCanLoop());
        // The pager opens on index 1, the clicked image, and loops.
        assertEquals(1, banner.getCurrentItem());
        driver.click(R.id.backIv);
        // The back view finishes the detail screen.
        assertTrue(driver.current.isFinishing());
    }

    // From the page's bridge, the face is collected again after the password that the app's
    // login keeps (HomeActivity.onStart hands it to the module, as logIn does here).
    @Test
    public void recollectTheFaceAfterThePassword() throws Exception {
        logIn("2021001", "Axx@2021001");
        // Both cameras are registered under their facing constant, the id that
        // ShadowCamera.addCameraInfo keys them by: the front one at 270 degrees and the back one
        // at 90.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, back);
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        MainWebViewActivity page = driver.start(MainWebViewActivity.class, new Intent(driver.app, MainWebViewActivity.class));
        // Discards the oldest started intent, so it is not mistaken for a later screen.
        nextStarted();
        // Argument 1 opens the reset screen, whose face entry leads on to the password check.
        bridge(page, "jumpActivity", "1");
        driver.run(100);
        assertTrue(driver.current instanceof ResetActivity);
        driver.click(R.id.face_reg);
        driver.run(100);
        assertTrue(driver.current instanceof SurePwdActivity);
        ((TextView) driver.current.findViewById(R.id.account_pwd)).setText("Axx@2021002");
        driver.click(R.id.sure_pwd);
        // No wait comes before this check, so the refusal toast must show at once for a password
        // other than the one logIn stored.
        assertEquals("密码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        ((TextView) driver.current.findViewById(R.id.account_pwd)).setText("Axx@2021001");
        driver.click(R.id.sure_pwd);
        // 500 ms lets the face register screen come up.
        driver.run(500);
        assertTrue(driver.current instanceof FaceRegisterActivity);

        // The camera takes the picture.
        Bitmap face = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // A 64 by 64 flat-coloured JPEG at quality 90 serves as the taken picture.
        new Canvas(face).drawColor(Color.rgb(200, 160, 140));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The activity's mPictureCallback field is read by reflection and called directly, as the
        // camera would call it on a shot; the field name must match the activity's.
        Field callback = FaceRegisterActivity.class.getDeclaredField("mPictureCallback");
        callback.setAccessible(true);
        ((Camera.PictureCallback) callback.get(driver.current)).onPictureTaken(jpeg.toByteArray(), null);
        assertTrue(driver.runUntil(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast())));
        // Enrolment is checked through this shared preferences file, whose keys must include the
        // user code; on failure the message shows the key set.
        assertTrue(driver.app.getSharedPreferences("com.iflytek.cloud.identity_models", 0).getAll().keySet().toString(),
                driver.app.getSharedPreferences("com.iflytek.cloud.identity_models", 0).getAll().keySet().toString().contains("2021001"));
    }

    /** The time text of the calendar cell for the day. */
    private static String cellText(SignRecordActivity activity, LocalDate day) {
        // Reads the flipper's last child as the month shown. It then scans the adapter for the
        // position whose date key is day-month without zero padding; for example, 5 March gives
        // 5-3.
        ViewFlipper flipper = activity.findViewById(R.id.flipper);
        GridView grid = (GridView) flipper.getChildAt(flipper.getChildCount() - 1);
        CalendarAdapter adapter = (CalendarAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getDateByClickItem(i).equals(day.getDayOfMonth() + "-" + day.getMonthValue())) {
                // Builds a fresh cell view for that position rather than reading the grid's own
                // child, so the result does not depend on which cells are laid out.
                View cell = adapter.getView(i, null, grid);
                return ((TextView) cell.findViewById(R.id.startWorkTimeTextView)).getText().toString();
            }
        }
        // Returned for a day not in the grid, so a caller comparing it to a time fails instead of
        // throwing.
        return "(no cell)";
    }

    // The punch's rules: outside the range the screen says so and offers no punch; a mock location is
    // accepted (the code allows mock fixes) and is judged by its place like any other; the server
    // refuses a punch sent from outside the range.
    @Test
    public void outsideTheRangeAndMockLocations() throws Exception {
        // The token is kept for the direct server request at the end of the test.
        String token = logIn("2021001", "Axx@2021001");
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity location = driver.start(LocationActivity.class, new Intent(driver.app, LocationActivity.class).putExtra("scenes", "mix"));
        simulate(AT_PLACE_LAT + 0.02, AT_PLACE_LNG, false); // about 2.2 km north
        TextView result = location.findViewById(R.id.locationReusultTextView);
        // The exact out-of-range text must show, and the confirm layout stays hidden, so no punch
        // can be sent.
        assertTrue(driver.runUntil(() -> result.getText().toString().equals("您目前不在打卡范围内，不可以打卡哦！")));
        assertEquals(View.GONE, location.findViewById(R.id.sure_sign_layout_result).getVisibility());

        // Sends the same point as the in-range test, flagged as mock. The refresh tap makes the
        // screen judge the new fix.
        simulate(AT_PLACE_LAT, AT_PLACE_LNG, true);
        driver.run(100);
        tap(location.findViewById(R.id.refresh_location_btn));
        assertTrue(driver.runUntil(() -> result.getText().toString().contains("您在考勤范围内")));

        // Calls the save endpoint directly with a point 0.02 degrees north, so the server's own
        // range check is tested apart from the screen's.
        OkHttpClient client = new OkHttpClient();
        // signAddress is latitude and longitude joined by a comma; status and explanation are sent
        // empty.
        Request outside = new Request.Builder().url("http://ims.example/signMobile/saveSign.do").post(new FormBody.Builder()
                .add("access_token", token).add("_userCode", "2021001").add("signAddress", (AT_PLACE_LAT + 0.02) + "," + AT_PLACE_LNG)
                .add("signStatus", "").add("explain", "").build()).build();
        try (Response response = client.newCall(outside).execute()) {
            // A false flag in the JSON answer marks the refusal.
            assertEquals(false, new JSONObject(response.body().string()).getBoolean("flag"));
        }
    }

    // From the punch screen's menu, a field-work punch with its explanation; the punch screen
    // shows the result it hands back.
    @Test
    public void fieldWorkPunchWithAnExplanation() throws Exception {
        logIn("2021001", "Axx@2021001");
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity location = driver.start(LocationActivity.class, new Intent(driver.app, LocationActivity.class).putExtra("scenes", "mix"));
        // The title bar's right button opens a popup menu, which the test reads as the shadow
        // application's latest popup.
        tap(location.findViewById(R.id.mRightBtnView));
        PopupWindow menu = shadowOf(driver.app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        driver.run(100);
        tap(menu.getContentView().findViewById(R.id.tv_wq));
        // Keeps the intent the screen started for a result, so the result can be handed back
        // against it later; peek leaves the intent queued.
        Intent request = shadowOf(location).peekNextStartedActivityForResult().intent;
        driver.run(100);
        assertTrue(driver.current instanceof LocationOtherActivity);
        Activity other = driver.current;
        assertEquals("外勤", ((TextView) other.findViewById(R.id.mTitleTextView)).getText().toString());
        simulate(AT_PLACE_LAT, AT_PLACE_LNG, false);
        View confirm = other.findViewById(R.id.sure_sign_layout_result);
        // The confirm layout becomes visible only after the fix has been judged.
        assertTrue(driver.runUntil(() -> confirm.getVisibility() == View.VISIBLE));
        ((TextView) other.findViewById(R.id.explainEditText)).setText("随项目组去客户现场");
        driver.run(100);
        tap(other.findViewById(R.id.sure_sign_btn_result));
        // Sending the punch finishes the field-work screen, which leaves a result code and intent.
        assertTrue(driver.runUntil(other::isFinishing));

        // Hands the result to the punch screen by hand, together with the request it answers, as
        // returning from the activity would.
        shadowOf(location).receiveResult(request, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
        assertEquals(View.VISIBLE, location.findViewById(R.id.signSucLayout).getVisibility());
        String time = ((TextView) location.findViewById(R.id.signTimeTextView)).getText().toString();
        String stored = StandInServer.get("/_standin/practice/signs?userCode=2021001");
        // The stored record holds the screen's time with status 3 and keeps the explanation text.
        assertTrue(stored, stored.contains("\"time\":\"" + time + "\",\"status\":\"3\""));
        assertTrue(stored, stored.contains("随项目组去客户现场"));
    }

    // From the calendar, explain a day without a punch, then view the explanation.
    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void explainAMissedPunchAndViewIt() throws Exception {
        logIn("2021001", "Axx@2021001");
        // A fix at the place is made before the record screen opens; the geocoder shadow supplies
        // its address.
        locateAtThePlace();
        SignRecordActivity record = driver.start(SignRecordActivity.class, new Intent(driver.app, SignRecordActivity.class));
        // Waits for any cell with the not-signed label; cell returns the first such cell in grid
        // order.
        assertTrue(driver.runUntil(() -> cell(record, "未签到") != null));
        View unsigned = cell(record, "未签到");
        // performClick runs the listener the adapter set on the cell.
        unsigned.performClick();
        driver.run(100);
        assertTrue(driver.current instanceof KaoqinResonActivity);
        Activity reason = driver.current;
        ((TextView) reason.findViewById(R.id.reason_et)).setText("手机丢失，无法打卡");
        tap(reason.findViewById(R.id.submit));
        // A toast confirms the submission, and 600 ms later the reason screen must be finishing.
        assertTrue(driver.runUntil(() -> "信息提交成功".equals(ShadowToast.getTextOfLatestToast())));
        driver.run(600);
        assertTrue(reason.isFinishing());

        // A new record screen loads the month again, and the explained day now carries the
        // maintained label.
        SignRecordActivity again = driver.start(SignRecordActivity.class, new Intent(driver.app, SignRecordActivity.class));
        assertTrue(driver.runUntil(() -> cell(again, "已维护") != null));
        cell(again, "已维护").performClick();
        driver.run(100);
        assertTrue(driver.current instanceof KaoqinResonActivity);
        TextView shown = driver.current.findViewById(R.id.reason_tv);
        assertTrue(driver.runUntil(() -> shown.getText().toString().contains("手机丢失，无法打卡")));
        // Viewing an explanation shows it in reason_tv and hides the submit button.
        assertEquals(View.GONE, driver.current.findViewById(R.id.submit).getVisibility());
    }

    // From the calendar, a rejected explanation is edited and resubmitted; the day goes back
    // to audit.
    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void resubmitARejectedExplanation() throws Exception {
        logIn("2021001", "Axx@2021001");
        locateAtThePlace();
        SignRecordActivity record = driver.start(SignRecordActivity.class, new Intent(driver.app, SignRecordActivity.class));
        assertTrue(driver.runUntil(() -> cell(record, "审核驳回") != null)); // practice.json: S105
        cell(record, "审核驳回").performClick();
        driver.run(100);
        assertTrue(driver.current instanceof ShenHeForKaoQingActivity);
        Activity audit = driver.current;
        TextView advice = audit.findViewById(R.id.checkadver_advise);
        // The auditor's advice loads asynchronously, and the earlier explanation is prefilled in
        // reason_et for editing.
        assertTrue(driver.runUntil(() -> advice.getText().toString().equals("请补充带教老师的证明")));
        TextView explain = audit.findViewById(R.id.reason_et);
        assertTrue(explain.getText().toString().contains("忘记打卡"));
        explain.setText("忘记打卡，已附带教老师王工的说明");
        tap(audit.findViewById(R.id.submit));
        assertTrue(driver.runUntil(() -> "信息提交成功".equals(ShadowToast.getTextOfLatestToast())));

        SignRecordActivity again = driver.start(SignRecordActivity.class, new Intent(driver.app, SignRecordActivity.class));
        // The rejected day lies seven days back, and its cell must now show the under-audit label.
        LocalDate day = LocalDate.now().minusDays(7);
        assertTrue(driver.runUntil(() -> cellText(again, day).equals("审核中")));
    }

    // From the calendar, the details of a field-work day.
    @Test
    public void fieldWorkDetailsFromTheCalendar() throws Exception {
        logIn("2021001", "Axx@2021001");
        SignRecordActivity record = driver.start(SignRecordActivity.class, new Intent(driver.app, SignRecordActivity.class));
        assertTrue(driver.runUntil(() -> cell(record, "09:02") != null)); // practice.json: S102
        cell(record, "09:02").performClick();
        driver.run(100);
        assertTrue(driver.current instanceof WaiqinInfoActivity);
        TextView address = driver.current.findViewById(R.id.signAddressTextView);
        // The details load asynchronously: the address, the explanation and the full time with
        // seconds all come from that day's record.
        assertTrue(driver.runUntil(() -> address.getText().toString().equals("客户现场（政务中心）")));
        assertEquals("外勤信息", ((TextView) driver.current.findViewById(R.id.mTitleTextView)).getText().toString());
        assertEquals("随项目组到客户现场部署", ((TextView) driver.current.findViewById(R.id.signExplainTextView)).getText().toString());
        assertTrue(((TextView) driver.current.findViewById(R.id.signTimeTextView)).getText().toString().contains("09:02:33"));
    }

    /** A location fix at the sign-in place (the punch tab is shown first, before the record tab). */
    private void locateAtThePlace() {
        // Starts the punch screen, makes a fix at the place and waits until the screen judges it
        // in range.
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity location = driver.start(LocationActivity.class, new Intent(driver.app, LocationActivity.class).putExtra("scenes", "mix"));
        simulate(AT_PLACE_LAT, AT_PLACE_LNG, false);
        TextView result = location.findViewById(R.id.locationReusultTextView);
        assertTrue(driver.runUntil(() -> result.getText().toString().contains("您在考勤范围内")));
        // The address name must equal the geocoder shadow's address line, so this helper is called
        // only from tests that install DeviceGeocoder, and all three of them do.
        assertEquals("合肥软件园实习基地", LocationActivity.mSignAddressName);
    }

    /** The device's geocoder: it knows the address of the sign-in place P1. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Reports a geocoder as present, so code that checks isPresent goes on to query it.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Every call builds the address, but returns it only for a point within 0.001 degrees
            // of the place on both axes; the point 0.02 degrees north gets an empty list. Either
            // way the list is a fresh, mutable one.
            Address address = new Address(Locale.CHINA);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setAddressLine(0, "合肥软件园实习基地");
            return Math.abs(latitude - AT_PLACE_LAT) < 0.001 && Math.abs(longitude - AT_PLACE_LNG) < 0.001
                    ? new ArrayList<>(Arrays.asList(address)) : new ArrayList<>();
        }
    }

    /** The calendar cell (of the month shown) whose time text is the given one, as a view the user can click. */
    private static View cell(SignRecordActivity activity, String text) {
        // Scans the shown month for the first cell whose time text equals the given text, building
        // each view anew, and returns null when none matches. The returned view is detached from
        // the grid, so a click reaches only listeners the adapter set on it.
        ViewFlipper flipper = activity.findViewById(R.id.flipper);
        GridView grid = (GridView) flipper.getChildAt(flipper.getChildCount() - 1);
        CalendarAdapter adapter = (CalendarAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, grid);
            if (((TextView) cell.findViewById(R.id.startWorkTimeTextView)).getText().toString().equals(text)) {
                return cell;
            }
        }
        return null;
    }

    private void simulate(double lat, double lng, boolean mock) {
        // A GPS fix with 10 m accuracy, stamped with the current wall time and the
        // elapsed-realtime clock so that it reads as fresh, with the mock flag set as asked.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        l.setMock(mock);
        LocationManager lm = (LocationManager) driver.app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // simulateLocation delivers the fix to the listeners registered with the shadow
        // LocationManager.
        shadowOf(lm).simulateLocation(l);
    }

    // The face and voice punch. Nothing in the app starts SignActivity (its manifest entry
    // joins it); the plain punch sets none of the extras it reads (signStatus, explain). It sends the
    // fix of the punch screen. Another face is refused as the code says; the enrolled face and voice
    // punch in and the punch is stored.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {DeviceGeocoder.class, FrontCamera.class})
    public void faceAndVoicePunchVerifiedAgainstTheEnrolment() throws Exception {
        logIn("2021001", "Axx@2021001");
        // Clears any camera infos registered earlier before adding back and front, so each id maps
        // to a single entry.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        // Camera and microphone permissions are granted before the screen starts. Speaker becomes
        // the source of every AudioRecord read until tearDown clears it.
        shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new Speaker());
        // Enrolment comes before the punch screen and uses facePicture(false), the same picture
        // the accepted attempt uses below.
        enrolFaceAndVoice("2021001");
        // The fix is made on the punch screen first; the stored signAddress checked below is that
        // fix's latitude and longitude.
        locateAtThePlace();

        SignActivity sign = driver.start(SignActivity.class, new Intent(driver.app, SignActivity.class));
        // The preview's holder is fake, so its callbacks are told by hand that the surface exists.
        // The loop runs over a copy, so a callback that changes the list cannot disturb it.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) sign.findViewById(R.id.sfv_preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // FrontCamera.takePicture reads this static picture, so it is set before each shot. The
        // other face is refused with a low-match toast, and the preview stays visible.
        FrontCamera.picture = facePicture(true);
        shootAndSpeak(sign);
        assertTrue(driver.runUntil(() -> "匹配度太低，请重试！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, sign.findViewById(R.id.surfaceView).getVisibility());

        // The enrolled face, then the voice, complete the punch: the screen finishes with result
        // code 1106 and a DATECONTENT extra.
        FrontCamera.picture = facePicture(false);
        shootAndSpeak(sign);
        assertTrue(driver.runUntil(sign::isFinishing));
        assertEquals(1106, shadowOf(sign).getResultCode());
        String dateTime = shadowOf(sign).getResultIntent().getStringExtra("DATECONTENT");
        String stored = StandInServer.get("/_standin/practice/signs?userCode=2021001");
        // What remains of DATECONTENT after its first 11 characters must be the stored time, with
        // status 4.
        assertTrue(stored, stored.contains("\"time\":\"" + dateTime.substring(11) + "\",\"status\":\"4\""));
        assertTrue(stored, stored.contains("\"signAddress\":\"" + AT_PLACE_LAT + "," + AT_PLACE_LNG + "\""));
    }

    /** The face picture, then the digits read aloud while the button is held, as the user does. */
    private void shootAndSpeak(SignActivity sign) {
        // A down and an up on the camera button take the picture. The voice layout then shows a
        // prompt of 9 characters.
        press(sign.findViewById(R.id.btn_cam), MotionEvent.ACTION_DOWN);
        press(sign.findViewById(R.id.btn_cam), MotionEvent.ACTION_UP);
        assertTrue(driver.runUntil(() -> sign.findViewById(R.id.voice_verify_layout).getVisibility() == View.VISIBLE));
        assertEquals(9, ((TextView) sign.findViewById(R.id.vocal_edt_result)).getText().length());
        driver.run(3000); // a press within a wall-clock second of the last one counts as a double click
        View talk = sign.findViewById(R.id.btn_vocal_press_to_talk);
        // Holding the talk button for 1.5 s lets Speaker deliver about 1.5 s of samples, since
        // each read sleeps for as long as its samples last.
        press(talk, MotionEvent.ACTION_DOWN);
        driver.run(1500);
        press(talk, MotionEvent.ACTION_UP);
    }

    private static void press(View view, int action) {
        long now = android.os.SystemClock.uptimeMillis();
        // A touch at (1,1) inside the view, with the same down time and event time.
        // dispatchTouchEvent runs the view's touch handling, and recycle returns the event to the
        // pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Enrols the face (as the face collection screen hands the front camera's picture over) and the voice. */
    private void enrolFaceAndVoice(String userCode) {
        // Takes the verifier from IFlyApp.initIdentityVerifier.
        IdentityVerifier verifier = ((IFlyApp) driver.app).initIdentityVerifier();
        // A one-element array lets the anonymous listener count results. Each onResult adds one,
        // and the waits below need the count to reach exactly 1 and then 2.
        int[] done = {0};
        IdentityListener listener = new IdentityListener() {
            @Override
            public void onResult(IdentityResult result, boolean islast) {
                done[0]++;
            }

            @Override
            public void onError(SpeechError error) {
                // Any error fails the enrolment with the SDK's description.
                throw new AssertionError(error.getErrorDescription());
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, android.os.Bundle obj) {
            }
        };
        // Parameters are reset, then set for an enrol session for this user. The face goes in
        // first under the ifr scene, then the voice under ivp, and each waits for its result
        // before the next starts, since both share the listener and its counter.
        verifier.setParameter("params", null);
        verifier.setParameter("sst", "enroll");
        verifier.setParameter("auth_id", userCode);
        verifier.setParameter("scenes", "ifr");
        verifier.startWorking(listener);
        // The JPEG is passed through CameraHelper.setRegsterCacheData with the front camera's
        // facing, and the bytes it returns are what is written.
        byte[] picture = CameraHelper.createHelper(driver.app).setRegsterCacheData(facePicture(false),
                Camera.CameraInfo.CAMERA_FACING_FRONT, driver.app, null);
        verifier.writeData("ifr", "", picture, 0, picture.length);
        verifier.stopWrite("ifr");
        assertTrue(driver.runUntil(() -> done[0] == 1));
        verifier.setParameter("scenes", "ivp");
        verifier.startWorking(listener);
        // 24000 samples at 16000 per second make 1.5 s of speech, or 48000 bytes.
        byte[] voice = new Speaker().pcm(24000);
        // rgn=1, is passed as the parameter of the ivp write, as it stands.
        verifier.writeData("ivp", "rgn=1,", voice, 0, voice.length);
        verifier.stopWrite("ivp");
        assertTrue(driver.runUntil(() -> done[0] == 2));
    }

    /** The user's face: a light face with dark eyes and mouth on a grey ground; another person's is its negative. */
    private static byte[] facePicture(boolean other) {
        // A 320 by 240 JPEG at quality 90. It has a plain ground, an oval from x 90 to 230 and y
        // 20 to 220, two eyes of radius 14 at y 100, and a mouth bar from y 165 to 178.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(other ? Color.rgb(160, 160, 160) : Color.rgb(95, 95, 95));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(other ? Color.rgb(20, 40, 60) : Color.rgb(235, 215, 195));
        canvas.drawOval(90, 20, 230, 220, paint);
        paint.setColor(other ? Color.rgb(230, 230, 230) : Color.rgb(25, 25, 25));
        canvas.drawCircle(130, 100, 14, paint);
        canvas.drawCircle(190, 100, 14, paint);
        canvas.drawRect(130, 165, 190, 178, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The front camera: its picture is the face before it (Robolectric's takes none). */
    @Implements(Camera.class)
    public static class FrontCamera extends ShadowCamera {
        /**
         * Static, so the test sets it before a shot and the shadow instance reads it; it is null
         * until set.
         */
        static byte[] picture;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Calls the shutter callback and then the JPEG callback synchronously with the set
            // picture; the raw callback is never called.
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(picture, null);
            }
        }
    }

    /** The microphone hears the user: a 140 Hz voice with overtones, five syllables a second, in real time. */
    static final class Speaker implements ShadowAudioRecord.AudioRecordSource {
        /**
         * A sample counter kept across calls, so successive reads continue one waveform; each new
         * Speaker starts at zero.
         */
        private long n;

        byte[] pcm(int samples) {
            // Sixteen-bit little-endian PCM at 16000 samples a second, so each sample takes 2
            // bytes.
            ByteBuffer buffer = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < samples; i++) {
                double t = n++ / 16000.0;
                // |sin(5πt)| peaks every 0.2 s, giving five syllables a second, and scales
                // loudness between 0.4 and 1.
                double syllable = 0.4 + 0.6 * Math.abs(Math.sin(Math.PI * 5 * t));
                double v = Math.sin(2 * Math.PI * 140 * t) + 0.5 * Math.sin(2 * Math.PI * 420 * t) + 0.3 * Math.sin(2 * Math.PI * 1300 * t);
                // v stays within ±1.8, so the largest value, 5000 × 1 × 1.8 = 9000, fits a short
                // without overflow.
                buffer.putShort((short) (5000 * syllable * v));
            }
            return buffer.array();
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
            // Fills size/2 samples at the offset, so an odd size leaves its last byte unwritten.
            byte[] pcm = pcm(size / 2);
            System.arraycopy(pcm, 0, data, offset, pcm.length);
            try {
                // Sleeps as long as the samples last: size bytes are size/32000 s, so 3200 bytes
                // sleep for 100 ms.
                Thread.sleep(size / 32);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still returns the samples.
                Thread.currentThread().interrupt();
            }
            return pcm.length;
        }
    }

    // Each month the calendar offers, from this one back to the earliest, shows every one of
    // its days (a 31-day month that begins on a Friday or Saturday needs the grid's sixth row).
    @Test
    public void calendarShowsEveryDayOfEachMonth() throws Exception {
        logIn("2021001", "Axx@2021001");
        SignRecordActivity record = driver.start(SignRecordActivity.class, new Intent(driver.app, SignRecordActivity.class));
        // 500 ms lets the first month's data load before any cell is read.
        driver.run(500);
        // Starts at the first day of this month and steps back one month per pass, for at most 12
        // passes.
        LocalDate month = LocalDate.now().withDayOfMonth(1);
        for (int shown = 0; shown < 12; shown++, month = month.minusMonths(1)) {
            // Every day of the month must have a cell; a missing one is reported by its ISO date.
            for (LocalDate day = month; day.getMonth() == month.getMonth(); day = day.plusDays(1)) {
                assertTrue(day.toString(), !"(no cell)".equals(cellText(record, day)));
            }
            View prev = record.findViewById(R.id.btn_prev_month);
            // A hidden previous-month button marks the earliest month offered and ends the walk
            // early.
            if (prev.getVisibility() != View.VISIBLE) {
                break;
            }
            tap(prev);
            driver.run(100);
        }
    }

}
