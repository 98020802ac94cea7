/*
 * Robolectric tests that play a signed-in student through sports attendance: the home tile opens
 * the sports page, whose bridge starts group-code attendance or face-and-voice registration, then
 * clock-in, the sports QR code and the running session with its upload. Each test gets a fresh
 * AppDriver, and StandInServer answers the app and reports the checks and runs it recorded. setUp
 * sets the device state the app reads: SceneCamera.scene is the picture the camera returns, and
 * VOICE feeds the microphone. The helpers chain in order (sportsPage, enrol, reachClockIn,
 * clockIn, reachQrCode, startRun, startTimer, runAlong), each relying on the screen the previous
 * one left in driver.current.
 */
package cn.edu.zalvedor.axx;

import static cn.edu.zalvedor.axx.testsupport.AppDriver.seen;
import static cn.edu.zalvedor.axx.testsupport.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.edu.zalvedor.axx.activity.AttActivity;
import cn.edu.zalvedor.axx.activity.AttRegistActivity;
import cn.edu.zalvedor.axx.activity.AttendanceSignActivity;
import cn.edu.zalvedor.axx.activity.BiologicalInfoCollectionActivity;
import cn.edu.zalvedor.axx.activity.FaceRegActivity;
import cn.edu.zalvedor.axx.activity.FingerprintUnlockSettingActivity;
import cn.edu.zalvedor.axx.activity.GpsInfoActivity;
import cn.edu.zalvedor.axx.activity.HomeActivity;
import cn.edu.zalvedor.axx.activity.NumAttendanceActivity;
import cn.edu.zalvedor.axx.activity.PracticeMessageActivity;
import cn.edu.zalvedor.axx.activity.QRcodeActivity;
import cn.edu.zalvedor.axx.activity.ScanAttendanceActivity;
import cn.edu.zalvedor.axx.activity.SportMapActivity;
import cn.edu.zalvedor.axx.activity.VoiceRegActivity;
import cn.edu.zalvedor.axx.activity.WebActivity;
import cn.edu.zalvedor.axx.config.AxxConstant;
import cn.edu.zalvedor.axx.helper.UserDetailShare;
import cn.edu.zalvedor.axx.model.MessageEntity;
import cn.edu.zalvedor.axx.testsupport.AppDriver;
import cn.edu.zalvedor.axx.testsupport.StandInServer;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.iflytek.classroomattendance.activity.ResetActivity;
import com.iflytek.global_lib.local.GlobalPreference;
import com.iflytek.practicemanage.activity.MainWebViewActivity;
import com.yhao.floatwindow.FloatWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Collections;
import java.util.Random;

/**
 * Issues 7 and 17: attendance and sport in the main app. The student signs in and opens the home
 * tile 阳光长跑, whose sports page (WebActivity) hands off to attendance and registration through its
 * bridge; the test calls the bridge as the page's JavaScript does, on a thread of its own. The
 * device is played here: the front camera sees a face (a drawn picture), the microphone hears a
 * voice (a synthetic signal), the location provider moves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AttendanceJobsTest.SceneCamera.class)
public class AttendanceJobsTest {

    /**
     * Used as the user code in both preference stores and for login, and expected back as
     * studentCode in the QR content.
     */
    private static final String STUDENT = "2021001";
    /** A member of the exercise EX20261 in stubs/server/data/sports.json (group code A7K2Q9). */
    private static final String SPORT_DATA =
            "{\"exerciseId\":\"EX20261\",\"memberId\":\"M1001\",\"mixOnceMile\":\"%s\",\"runningType\":\"1\"}";

    /**
     * Created anew in setUp and closed in tearDown, so no driver state crosses tests.
     */
    private AppDriver driver;
    /**
     * Set only by sportsPage, so it stays null in tests that never visit the home screen, which
     * tearDown checks for.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() {
        StandInServer.ensureStarted();
        driver = new AppDriver();
        // The user code goes into both GlobalPreference and UserDetailShare before any activity
        // starts, so screens reading either store find the same student.
        GlobalPreference.putString(driver.app, "userCode", STUDENT);
        UserDetailShare.saveUserCode(STUDENT);
        // Robolectric knows no cameras until they are added; a back camera at 90 degrees and a
        // front one at 270 are registered so lookups by facing find both.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        // Defaults to the enrolled student's face; a test swaps in face(true) to present someone
        // else.
        SceneCamera.scene = face(false);
        // Every AudioRecord read now returns the synthetic voice from VOICE.
        ShadowAudioRecord.setSource(VOICE);
        // Runtime permissions are granted up front so the app's permission checks succeed.
        shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The next test's application builds its floating window again (FloatWindow keeps them statically). */
    @After
    public void tearDown() {
        // HomeActivity was built by sportsPage outside the driver, so it is taken down here in
        // lifecycle order.
        if (home != null) {
            home.pause().stop().destroy();
        }
        driver.close();
        // ShadowAudioRecord keeps its source statically, so it is cleared before the next test.
        ShadowAudioRecord.clearSource();
        FloatWindow.destroy();
    }

    // ---- attendance entry and code entry ----

    @Test
    public void attendanceEntryScansOrTakesTheGroupCode() throws Exception {
        // Exercise with mixOnceMile 1.5; the group-code button must be offered.
        AttActivity att = startAttendance(sportsPage(), "1.5");
        assertEquals(View.VISIBLE, att.findViewById(R.id.digit_btn).getVisibility());
        // getNextStartedActivity only pops the recorded intent without opening the scanner, so the
        // driver stays on AttActivity for the code-entry path.
        driver.click(R.id.capture_rl);
        Intent scan = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(ScanAttendanceActivity.class.getName(), scan.getComponent().getClassName());

        driver.click(R.id.digit_btn);
        driver.followStartedActivity();
        NumAttendanceActivity num = (NumAttendanceActivity) driver.current;
        EditText code = num.findViewById(R.id.payEdit);

        // Four characters are rejected on the spot: the toast is checked right after the click
        // with no looper run, so the length check comes before any request.
        code.setText("A7K2");
        driver.click(R.id.start_tv);
        assertEquals("请输入正确的考勤码", ShadowToast.getTextOfLatestToast());

        // Six characters the server does not accept; the error toast comes only after its reply,
        // hence runUntil.
        code.setText("A7K2Q8");
        driver.click(R.id.start_tv);
        assertTrue(driver.runUntil(() -> "考勤码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast())));

        // The exercise's matching code opens the clock-in screen and finishes the code-entry
        // screen.
        code.setText("A7K2Q9");
        driver.click(R.id.start_tv);
        assertTrue(driver.runUntil(() -> driver.current instanceof AttendanceSignActivity));
        assertTrue(num.isFinishing());
        // The newest entry in the server's check list is this one; its member comes from
        // SPORT_DATA and its kind marks a group-code check.
        JSONArray checks = records().getJSONArray("checks");
        JSONObject check = checks.getJSONObject(checks.length() - 1);
        assertEquals("M1001", check.getString("memberId"));
        assertEquals("group", check.getString("kind"));
    }

    // ---- registration ----

    @Test
    public void registrationEnrolsTheFaceThenTheVoiceAndGoesOnToTheClockIn() throws Exception {
        enrol(sportsPage());
        // After registration the loginUser preferences hold appId "true", and the clock-in screen
        // is current.
        assertEquals("true", driver.app.getSharedPreferences("loginUser", 0).getString("appId", ""));
        clockIn((AttendanceSignActivity) driver.current);
        // A clock-in with the enrolled face leads to the QR screen, whose code carries the member
        // from SPORT_DATA.
        assertTrue(driver.runUntil(() -> driver.current instanceof QRcodeActivity));
        assertEquals("M1001", new JSONObject(qrText((QRcodeActivity) driver.current)).getString("memberId"));
    }

    // ---- jobs 3 and 4: face and voice clock-in, then the sports QR code ----

    @Test
    public void clockInShowsTheSportsQrCodeWhoseScanStartsTheRun() throws Exception {
        QRcodeActivity qr = reachQrCode("1.5");
        String text = qrText(qr);
        // The QR content is JSON naming both the student and the exercise member.
        JSONObject content = new JSONObject(text);
        assertEquals(STUDENT, content.getString("studentCode"));
        assertEquals("M1001", content.getString("memberId"));

        // 3.5 s pass without a scan and the QR screen is still shown; only the scan below moves
        // on.
        driver.run(3500);
        assertTrue(driver.current == qr);
        // The decoded text is URL-encoded as a query value so its JSON braces and quotes survive
        // the request.
        JSONObject scanned = new JSONObject(StandInServer.get("/_standin/sports/scan?content=" + URLEncoder.encode(text, "UTF-8")));
        assertTrue(scanned.getBoolean("flag"));

        // The run screen receives the exercise id and the target distance, the string "1.5" from
        // SPORT_DATA now read as a double.
        assertTrue(driver.runUntil(() -> driver.current instanceof SportMapActivity));
        Intent run = driver.current.getIntent();
        assertEquals("EX20261", run.getStringExtra(AxxConstant.MEXERCISEID));
        assertEquals(1.5, run.getDoubleExtra(AxxConstant.MIXONCEMILE, 0), 1e-9);
        assertTrue(qr.isFinishing());
    }

    @Test
    public void clockInWithAnotherFaceFailsTwiceThenShowsTheFailurePanel() throws Exception {
        WebActivity page = sportsPage();
        // Enrols with the usual face, then shows its negative at clock-in so the face match fails.
        enrol(page);
        SceneCamera.scene = face(true);
        AttendanceSignActivity sign = reachClockIn(page, "1.5");
        clockIn(sign);
        assertTrue(driver.runUntil(() -> "匹配度太低，请重试！".equals(ShadowToast.getTextOfLatestToast())));
        // After the first failed match the voice step stays hidden.
        assertEquals(View.GONE, sign.findViewById(R.id.voice_verify_layout).getVisibility());

        // A second failure shows the failure panel, and the clock-in screen stays current.
        clockIn(sign);
        assertTrue(driver.runUntil(() -> sign.findViewById(R.id.att_fail_rl).getVisibility() == View.VISIBLE));
        assertTrue(driver.current == sign);
    }

    // ---- the running session ----

    @Test
    public void runningSessionTracksTheRunAndUploadsIt() throws Exception {
        // Target 0.5 km, which the roughly 0.56 km covered below exceeds, so finishing uploads at
        // once instead of asking as in the short-run test.
        SportMapActivity sport = startRun("0.5");
        VideoView video = sport.findViewById(R.id.sport_open_videoView);
        assertEquals("android.resource://cn.edu.zalvedor.axx/2131230725", shadowOf(video).getVideoURIString());
        // The intro video plays from a raw resource; its id is checked to name raw/sport_open.
        assertEquals("cn.edu.zalvedor.axx:raw/sport_open", sport.getResources().getResourceName(2131230725));

        startTimer(sport, video);
        // Ten steps of 0.0005 degrees north make 0.005 degrees, about 0.556 km at roughly 111 km
        // per degree of latitude, shown as 0.56 within 0.02.
        runAlong(sport, 10);
        TextView distance = sport.findViewById(R.id.sport_distance_tv);
        assertEquals(0.56, Double.parseDouble(distance.getText().toString()), 0.02);
        assertTrue(Double.parseDouble(((TextView) seen(sport.findViewById(R.id.sport_speed_tv))).getText().toString()) > 0);
        seen(distance);

        // Switching to the map and moving one more step draws the track.
        tap(sport.findViewById(R.id.sport_run_ll_map_iv));
        runAlong(sport, 1);
        MapView map = sport.findViewById(R.id.sport_mapview);
        Polyline track = null;
        for (Overlay o : map.getMap().getOverlays()) {
            if (o instanceof Polyline) track = (Polyline) o;
        }
        assertNotNull(track);
        // 13 points: the two start fixes, the ten earlier steps and the one step taken with the
        // map open.
        assertEquals(13, track.getPoints().size());

        tap(sport.findViewById(R.id.ll_gps_status2));
        // GpsInfoActivity's intent is popped, not followed, so the run screen stays current.
        assertEquals(GpsInfoActivity.class.getName(), shadowOf(driver.app).getNextStartedActivity().getComponent().getClassName());

        // Back from the map, the stop control is tapped, then the completion view is held for 1.5
        // s to finish.
        tap(sport.findViewById(R.id.sport_map_back_iv));
        tap(sport.findViewById(R.id.sport_run_ll_ll));
        hold(seen(sport.findViewById(R.id.sport_stop_ll_completedview)), 1500);
        // Finishing uploads the run and opens the sports stop page, whose id parameter names the
        // stored run.
        assertTrue(driver.runUntil(() -> driver.current instanceof WebActivity));
        String url = driver.current.getIntent().getStringExtra("url");
        assertTrue(url, url.startsWith("http://app-server.example:8082/dist/#/sports/stop?id=RUN"));
        JSONArray runs = records().getJSONArray("runs");
        JSONObject stored = runs.getJSONObject(runs.length() - 1);
        assertEquals(url.substring(url.indexOf("id=") + 3), stored.getString("id"));
        assertEquals("M1001", stored.getString("memberId"));
        // The stored mile is exactly the distance text shown, and the route holds the same 13
        // points as the map track.
        assertEquals(distance.getText().toString(), stored.getString("mile"));
        assertEquals(13, new JSONArray(stored.getString("runningRoute")).length());
    }

    @Test
    public void tooShortRunAsksAndMockLocationEndsTheRun() throws Exception {
        // Target 5.0 km against about 0.17 km covered (3 steps of about 55.6 m), so finishing asks
        // first.
        SportMapActivity sport = startRun("5.0");
        startTimer(sport, sport.findViewById(R.id.sport_open_videoView));
        runAlong(sport, 3);
        tap(sport.findViewById(R.id.sport_run_ll_ll));
        hold(seen(sport.findViewById(R.id.sport_stop_ll_completedview)), 1500);
        assertNotNull(driver.dialog());
        assertEquals(sport.getString(R.string.sport_finish_dialog_msg),
                ((TextView) driver.dialog().findViewById(R.id.sport_finish_dialog_msg)).getText().toString());
        // The dialog's sport_finish_dialog_pos_tv button closes it, and the run goes on.
        driver.dialog().findViewById(R.id.sport_finish_dialog_pos_tv).performClick();
        assertTrue(driver.dialog() == null && !sport.isFinishing());

        // A fix near the track but marked as mock brings a dialog about the location data; its
        // button then finishes the run screen.
        Location fake = fix(30.5001, 114.3001);
        fake.setMock(true);
        shadowOf((LocationManager) sport.getSystemService(LocationManager.class)).simulateLocation(fake);
        driver.run(200);
        assertNotNull(driver.dialog());
        assertEquals("当前位置数据异常，请检查后重新跑步",
                ((TextView) driver.dialog().findViewById(R.id.sport_finish_dialog_msg)).getText().toString());
        driver.dialog().findViewById(R.id.sport_finish_dialog_pos_tv).performClick();
        assertTrue(sport.isFinishing());
    }

    // ---- the biometric settings menu and the practice message ----

    @Test
    public void biometricMenuOpensItsSettingsAndPracticeMessageOpensItsPage() {
        driver.start(BiologicalInfoCollectionActivity.class, null);
        // Each menu item's started activity is followed, and the menu is started again before the
        // second item.
        driver.click(R.id.fingerprint_item_ll);
        driver.followStartedActivity();
        assertTrue(driver.current instanceof FingerprintUnlockSettingActivity);
        driver.start(BiologicalInfoCollectionActivity.class, null);
        driver.click(R.id.kq_item_ll);
        driver.followStartedActivity();
        assertTrue(driver.current instanceof ResetActivity);

        // A message of sysImgType "7" whose extend value is a page address; its content is shown,
        // and the sign button opens that address with query parameters appended.
        MessageEntity message = new MessageEntity();
        message.setId("m7");
        message.setSysImgType("7");
        message.setContent("实习签到提醒：请在今天 18:00 前完成实习签到。");
        message.setExtend("https://practice.school.example/dist/index.html#/sign");
        PracticeMessageActivity page = driver.start(PracticeMessageActivity.class,
                new Intent(driver.app, PracticeMessageActivity.class).putExtra("msgEntity", message));
        assertEquals(message.getContent(), ((TextView) page.findViewById(R.id.content)).getText().toString());
        driver.click(R.id.sure_sign_btn_result);
        Intent web = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(MainWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("webUrl").startsWith(message.getExtend() + "?"));
    }

    // ---- the user and the device ----

    /**
     * Signs in and opens the home tile 阳光长跑 (sfysfw 5) as the user does: HomeActivity, opened as
     * Splash opens it, routes the tile through ServiceItemJumpHelper to the sports page in WebActivity.
     */
    private WebActivity sportsPage() {
        // The password goes into GlobalPreference as well as to the login call.
        GlobalPreference.putString(driver.app, "password", "Axx@2021001");
        driver.login(STUDENT, "Axx@2021001");
        // HomeActivity is built and brought to resumed by Robolectric directly, not through the
        // driver, so tearDown destroys it.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(driver.app, HomeActivity.class)).setup();
        // The tile list fills in later, so the main looper is idled until the tile is bound.
        assertTrue(driver.idleUntil(() -> tile("阳光长跑") != null));
        tile("阳光长跑").performClick();
        // Waits until the tile's click has requested WebActivity, then follows that intent.
        assertTrue(driver.idleUntil(() -> driver.asked(WebActivity.class)));
        driver.followStartedActivity();
        return (WebActivity) driver.current;
    }

    /**
     * Looks only at the grid's current child views, so a tile must be laid out to be found; it
     * returns null when the grid or the tile is absent, which idleUntil treats as not yet.
     */
    private View tile(String name) {
        RecyclerView grid = home.get().findViewById(R.id.service_list);
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.txt)).getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** Calls the page's bridge object "android" as its JavaScript does, on a thread of its own (as a WebView does). */
    private static void callPage(WebActivity page, String method, Object... args) throws Exception {
        // Robolectric's WebView shadow keeps each added JavaScript interface by its name.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("android");
        Method m = null;
        // The method is found by name among public methods carrying @JavascriptInterface; should
        // several match, the last one wins.
        for (Method each : bridge.getClass().getMethods()) {
            m = each.getName().equals(method) && each.isAnnotationPresent(JavascriptInterface.class) ? each : m;
        }
        assertNotNull(method, m);
        // Allows the call even when the bridge's class itself is not public.
        m.setAccessible(true);
        Method call = m;
        // A one-slot array carries an exception out of the lambda to the test thread.
        Exception[] failed = new Exception[1];
        Thread js = new Thread(() -> {
            try {
                // An exception thrown inside the bridge method arrives wrapped in
                // InvocationTargetException.
                call.invoke(bridge, args);
            } catch (Exception e) {
                failed[0] = e;
            }
        });
        js.start();
        // join makes the call synchronous: the bridge method has returned before the test goes on,
        // though work it posts to the main thread still waits for the looper.
        js.join();
        if (failed[0] != null) {
            throw failed[0];
        }
    }

    /** The sports page hands the exercise over to attendance: a run (sport type 0) with the group code (2). */
    private AttActivity startAttendance(WebActivity page, String mixOnceMile) throws Exception {
        callPage(page, "startAttendance", String.format(SPORT_DATA, mixOnceMile), 0, 2);
        // The bridge call only requests AttActivity; the driver follows the intent once it has
        // been asked for.
        assertTrue(driver.idleUntil(() -> driver.asked(AttActivity.class)));
        driver.followStartedActivity();
        return (AttActivity) driver.current;
    }

    /** From the sports page to the clock-in screen, through the exercise's group code. */
    private AttendanceSignActivity reachClockIn(WebActivity page, String mixOnceMile) throws Exception {
        startAttendance(page, mixOnceMile);
        driver.click(R.id.digit_btn);
        driver.followStartedActivity();
        ((EditText) driver.current.findViewById(R.id.payEdit)).setText("A7K2Q9");
        driver.click(R.id.start_tv);
        assertTrue(driver.runUntil(() -> driver.current instanceof AttendanceSignActivity));
        return (AttendanceSignActivity) driver.current;
    }

    private static JSONObject records() throws Exception {
        // The server's record lists sit under data; the tests read its checks and runs arrays.
        return new JSONObject(StandInServer.get("/_standin/sports/records")).getJSONObject("data");
    }

    /** The front camera's preview surface comes up, as the device makes it. */
    private static void surfaceCreated(Activity activity) {
        SurfaceView surface = activity.findViewById(R.id.sfv_preview);
        SurfaceHolder holder = surface.getHolder();
        // Robolectric's holder only stores the callbacks, so each one's surfaceCreated is called
        // with the view's holder to let the activity act as if the surface existed.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
    }

    private void registerFace(FaceRegActivity faceReg) {
        surfaceCreated(faceReg);
        // 200 ms of looper time for the activity to act on the surface before the shutter button
        // is clicked.
        driver.run(200);
        driver.click(R.id.cameraButton);
        assertTrue(driver.runUntil(() -> faceReg.findViewById(R.id.faceRegisterSuccLayout).getVisibility() == View.VISIBLE));
    }

    private void registerVoice(VoiceRegActivity voiceReg) {
        TextView pwd = voiceReg.findViewById(R.id.vocal_edt_result);
        // Waits until the phrase to read is shown before any recording starts.
        assertTrue(driver.runUntil(() -> pwd.getText().length() > 0));
        View talk = voiceReg.findViewById(R.id.btn_vocal_press_to_talk);
        // Three recordings, each a 2.5 s hold of the talk button fed by VOICE, with 300 ms between
        // them.
        for (int i = 0; i < 3; i++) {
            hold(talk, 2500);
            driver.run(300);
        }
        assertTrue(driver.runUntil(() -> voiceReg.findViewById(R.id.registerVoiceLayout_succ).getVisibility() == View.VISIBLE));
    }

    /**
     * Registration as the sports page opens it, with the exercise of a run (sport type 0, group code 2): the face,
     * then the voice; the clock-in screen follows.
     */
    private void enrol(WebActivity page) throws Exception {
        // Same exercise data as startAttendance with a fixed 1.5 target; the page's startAttRegist
        // opens registration.
        callPage(page, "startAttRegist", String.format(SPORT_DATA, "1.5"), 0, 2);
        assertTrue(driver.idleUntil(() -> driver.asked(AttRegistActivity.class)));
        driver.followStartedActivity();
        // start_tv on the registration intro leads to face capture, faceNextBtn then leads to
        // voice, and registVoiceNextBtn ends on the clock-in screen.
        driver.click(R.id.start_tv);
        driver.followStartedActivity();
        registerFace((FaceRegActivity) driver.current);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        driver.click(R.id.faceNextBtn);
        driver.followStartedActivity();
        registerVoice((VoiceRegActivity) driver.current);
        driver.click(R.id.registVoiceNextBtn);
        driver.followStartedActivity();
    }

    /** Registered, the student clocks in for the exercise from the sports page and gets its QR code. */
    private QRcodeActivity reachQrCode(String mixOnceMile) throws Exception {
        WebActivity page = sportsPage();
        enrol(page);
        AttendanceSignActivity sign = reachClockIn(page, mixOnceMile);
        clockIn(sign);
        assertTrue(driver.runUntil(() -> driver.current instanceof QRcodeActivity));
        // The clock-in screen finishes once the QR screen opens.
        assertTrue(sign.isFinishing());
        return (QRcodeActivity) driver.current;
    }

    /** A picture taken, then the number read aloud while the button is held. */
    private void clockIn(AttendanceSignActivity sign) {
        surfaceCreated(sign);
        driver.run(200);
        // Only ACTION_DOWN is sent to btn_cam; the voice step must then appear, which needs the
        // pictured face to match.
        touch(sign.findViewById(R.id.btn_cam), MotionEvent.ACTION_DOWN);
        assertTrue(driver.runUntil(() -> sign.findViewById(R.id.voice_verify_layout).getVisibility() == View.VISIBLE));
        // 4 s pass before the talk button is held for 2.5 s of VOICE audio.
        driver.run(4000);
        hold(sign.findViewById(R.id.btn_vocal_press_to_talk), 2500);
    }

    /** The sports QR code's text, as the scanner reads it. */
    private static String qrText(QRcodeActivity qr) throws Exception {
        // The drawable must be a BitmapDrawable; its ARGB pixels feed the zxing reader.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcodeView)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // PURE_BARCODE tells the reader that the image holds only the code; an unreadable code
        // throws NotFoundException, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** The run that the scan of the student's QR code starts. */
    private SportMapActivity startRun(String mixOnceMile) throws Exception {
        String text = qrText(reachQrCode(mixOnceMile));
        // The scan is reported straight to the server; the app then opens the run screen by
        // itself.
        StandInServer.get("/_standin/sports/scan?content=" + URLEncoder.encode(text, "UTF-8"));
        assertTrue(driver.runUntil(() -> driver.current instanceof SportMapActivity));
        return (SportMapActivity) driver.current;
    }

    /** The intro video ends; the session gets the server's time and its clock runs. */
    private void startTimer(SportMapActivity sport, VideoView video) {
        // Ends the intro video by calling its completion listener directly, with null for the
        // player.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        TextView time = sport.findViewById(R.id.sport_time_tv);
        // A time from 00:00:01 to 00:00:09 shows the clock has started ticking.
        assertTrue(driver.runUntil(() -> time.getText().toString().startsWith("00:00:0")
                && !time.getText().toString().equals("00:00:00")));
    }

    /**
     * Latitude of the next fix. JUnit makes a new instance per test, so each test starts at 30.5,
     * which runAlong also takes to mean that no fix has been sent yet.
     */
    private double lat = 30.5;

    /** Two fixes where the run starts, then one every 3 s (the client's scan span) about 55 m further north. */
    private void runAlong(SportMapActivity sport, int steps) {
        LocationManager lm = sport.getSystemService(LocationManager.class);
        // The exact comparison holds: lat is 30.5 only before the first step, since every step
        // adds 0.0005.
        if (lat == 30.5) {
            shadowOf(lm).simulateLocation(fix(lat, 114.3));
            // idleFor advances the main looper's clock by 3 s, running whatever the app scheduled
            // in between.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            shadowOf(lm).simulateLocation(fix(lat, 114.3));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        for (int i = 0; i < steps; i++) {
            // 0.0005 degrees of latitude is about 55.6 m.
            lat += 0.0005;
            shadowOf(lm).simulateLocation(fix(lat, 114.3));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
    }

    private static Location fix(double latitude, double longitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        // A GPS fix with 5 m accuracy, stamped with the current wall-clock and elapsed times.
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        // SystemClock is Robolectric's simulated clock here, so this follows the advances made by
        // idleFor.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    private void hold(View view, long millis) {
        touch(view, MotionEvent.ACTION_DOWN);
        driver.run(millis);
        touch(view, MotionEvent.ACTION_UP);
        // 500 ms more after release so the app handles the release before the caller goes on.
        driver.run(500);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Single-pointer event at (1, 1) with no meta state; the down time and the event time are
        // equal.
        MotionEvent e = MotionEvent.obtain(now, now, action, 1, 1, 0);
        view.dispatchTouchEvent(e);
        // recycle returns the event to the pool once dispatched.
        e.recycle();
    }

    /**
     * A face in front of the camera: a round pattern of rings (the same after the picture is turned
     * or mirrored); another person's is its negative.
     */
    private static byte[] face(boolean other) {
        // Five filled circles centred on a 480-pixel square, with radii 220, 176, 132, 88 and 44,
        // each drawn over the last so that rings remain.
        Bitmap bmp = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(other ? Color.BLACK : Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int[] greys = {70, 200, 120, 230, 40};
        for (int i = 0; i < greys.length; i++) {
            // The other face inverts every grey as well as the background; for example 70 becomes
            // 185.
            int g = other ? 255 - greys[i] : greys[i];
            paint.setColor(Color.rgb(g, g, g));
            canvas.drawCircle(240, 240, 220 - i * 44, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG bytes, the form a picture callback's jpeg data takes.
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The student's voice at the microphone: a 180 Hz voice with harmonics in syllables of 250 ms, in real time. */
    private static final ShadowAudioRecord.AudioRecordSource VOICE = new ShadowAudioRecord.AudioRecordSource() {
        // Counts samples across reads, so the waveform carries on without a jump between buffers.
        private long sample;
        // Fixed seed, so the noise is the same in every run.
        private final Random noise = new Random(7);

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            // Two bytes per 16-bit sample, low byte first.
            for (int i = 0; i + 1 < size; i += 2) {
                // 16000 samples per second.
                double t = sample++ / 16000.0;
                // |sin(4πt)| repeats every 0.25 s, giving a loudness between 0.3 and 1.0 in
                // syllables of 250 ms.
                double syllable = 0.3 + 0.7 * Math.abs(Math.sin(Math.PI * 4 * t));
                double v = Math.sin(2 * Math.PI * 180 * t) + 0.5 * Math.sin(2 * Math.PI * 360 * t)
                        + 0.25 * Math.sin(2 * Math.PI * 540 * t) + 0.02 * noise.nextGaussian();
                // The peak of |v| is about 1.75, so 6000 × 1.75 ≈ 10500 stays within short range.
                short s = (short) (6000 * syllable * v);
                data[offset + i] = (byte) s;
                data[offset + i + 1] = (byte) (s >> 8);
            }
            try {
                // size/32 ms is the buffer's playing time: size bytes are size/2 samples, which at
                // 16000 per second last size/32000 s; for example 3200 bytes sleep 100 ms.
                Thread.sleep(size / 32);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return size;
        }
    };

    /** The camera takes what is in front of it (Robolectric's gives an empty picture). */
    @Implements(Camera.class)
    public static class SceneCamera extends ShadowCamera {
        /**
         * Static so that the tests can set it without reaching the shadow instance Robolectric
         * creates.
         */
        static byte[] scene;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Calls the shutter callback, then the jpeg callback with the scene; the raw callback
            // is skipped, and no Camera is passed.
            if (shutter != null) shutter.onShutter();
            if (jpeg != null) jpeg.onPictureTaken(scene, null);
        }
    }

    // ---- the screen goes off while the QR code waits for its scan, and comes back ----

    @Test
    public void qrCodeLeftAndReturnedToStillTakesItsScan() throws Exception {
        QRcodeActivity qr = reachQrCode("1.5");
        Instrumentation screen = InstrumentationRegistry.getInstrumentation();
        // The QR screen is paused and stopped, as when the screen goes off, left for 3.5 s, then
        // restarted up to resumed.
        screen.callActivityOnPause(qr);
        screen.callActivityOnStop(qr);
        driver.run(3500);
        screen.callActivityOnRestart(qr);
        screen.callActivityOnStart(qr);
        screen.callActivityOnResume(qr);
        // The code is read again from the restarted screen and scanned; the run screen must still
        // open.
        StandInServer.get("/_standin/sports/scan?content=" + URLEncoder.encode(qrText(qr), "UTF-8"));
        assertTrue(driver.runUntil(() -> driver.current instanceof SportMapActivity));
    }

    // ---- fixes that come while the intro video still plays, before the session's clock runs ----

    @Test
    public void fixesBeforeTheClockRunsLeaveTheRunGoing() throws Exception {
        SportMapActivity sport = startRun("0.5");
        // Two steps, after the two start fixes, arrive before the intro video ends; the run screen
        // must stay open.
        runAlong(sport, 2);
        assertTrue(driver.current == sport && !sport.isFinishing());
        startTimer(sport, sport.findViewById(R.id.sport_open_videoView));
        // These later steps are sent without start fixes, since lat has moved, and they produce a
        // positive speed.
        runAlong(sport, 2);
        assertTrue(Double.parseDouble(((TextView) sport.findViewById(R.id.sport_speed_tv)).getText().toString()) > 0);
    }
}
