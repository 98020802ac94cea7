/*
 * Robolectric tests that run the classroom attendance module's jobs, with the camera and the
 * microphone played by the test: DeviceCamera hands a chosen JPEG to takePicture and keeps the
 * camera in preview, so scanInto can push a QR frame to it, while Voice fills AudioRecord reads
 * with a synthetic voiced tone at real-time pace. setUp sets up two cameras, the default face and
 * the voice source, then logs in; tearDown waits for the module's OkHttp calls before closing the
 * driver. Tests go through screens with the driver, fire surface callbacks and touches by hand,
 * enrol face and voice directly through IdentityVerifier, and hand activity results back with
 * Robolectric's receiveResult.
 */
package com.iflytek.classroomattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.edu.zalvedor.axx.helper.ServiceItemJumpHelper;
import cn.edu.zalvedor.axx.testsupport.AppDriver;
import cn.edu.zalvedor.axx.testsupport.StandInServer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.iflytek.classroomattendance.activity.CALoginActivity;
import com.iflytek.classroomattendance.activity.CAMainActivity;
import com.iflytek.classroomattendance.activity.CaptureActivity;
import com.iflytek.classroomattendance.activity.DigitalAttendanceActivity;
import com.iflytek.classroomattendance.activity.EndLocationActivity;
import com.iflytek.classroomattendance.activity.FaceRegisterActivity;
import com.iflytek.classroomattendance.activity.FirstRegisterActivity;
import com.iflytek.classroomattendance.activity.LocationActivity;
import com.iflytek.classroomattendance.activity.ResetActivity;
import com.iflytek.classroomattendance.activity.SignActivity;
import com.iflytek.classroomattendance.activity.SurePwdActivity;
import com.iflytek.classroomattendance.activity.UnsignedCurriculumActivity;
import com.iflytek.classroomattendance.activity.VoiceRegisterActivity;
import com.iflytek.classroomattendance.utils.CameraHelper;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.yhao.floatwindow.FloatWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalDate;
import java.util.ArrayList;

/**
 * The classroom attendance module: one test per job, from the screen the app opens.
 * The device is played by AppDriver and, here, by a camera that "sees" a picture or a QR code
 * and a microphone that "hears" a voice (Robolectric's AudioRecord source).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ClassroomJobsTest.DeviceCamera.class)
public class ClassroomJobsTest {

    /**
     * Both the driver's login and the module's password screens use this pair; enrol and query use
     * STUDENT as the engine's auth_id.
     */
    private static final String STUDENT = "2021001";
    private static final String PASSWORD = "Axx@2021001";

    private AppDriver driver;

    /** The device's camera: its pictures show what the test puts before it; its preview frames are handed in. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Static so that tests can swap the picture before a screen takes it; setUp restores the
         * enrolled face before each test.
         */
        static byte[] picture;
        /**
         * Set by the last camera to start its preview; setUp clears it, so a scan without a
         * started preview fails with a NullPointerException.
         */
        static DeviceCamera previewing;

        @Implementation
        protected void startPreview() {
            super.startPreview();
            previewing = this;
        }

        /**
         * The size the app set on the camera, which the QR frame must match byte for byte.
         */
        Camera.Size previewSize() {
            return getParameters().getPreviewSize();
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The shutter comes first, then the JPEG callback gets the static picture; the raw
            // callback is never called, and the camera argument is null.
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(picture, null);
            }
        }
    }

    @Before
    public void setUp() {
        StandInServer.ensureStarted();
        driver = new AppDriver();
        // The enrolled face by default; the failure test replaces it with face(true) after
        // enrolling.
        DeviceCamera.picture = face(false);
        DeviceCamera.previewing = null;
        ShadowAudioRecord.setSource(new Voice());
        ShadowCamera.clearCameraInfo();
        // Camera 0 faces back mounted at 90 degrees, camera 1 faces front at 270, so screens that
        // look up a camera by facing find one.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // Every test starts signed in; the module's token is then kept in UserDetailShare.
        login();
    }

    @After
    public void tearDown() throws Exception {
        // answers still on their way are delivered here, not in the next test
        java.lang.reflect.Field field = com.iflytek.classroomattendance.utils.OkhttpUtil.class.getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        // The client sits in a private field of the OkhttpUtil singleton, so it is read by
        // reflection.
        okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) field.get(com.iflytek.classroomattendance.utils.OkhttpUtil.getInstance());
        // The wait's result is not checked; when calls are still running after it, the test ends
        // anyway.
        driver.runUntil(() -> client.dispatcher().runningCallsCount() == 0);
        driver.run(100);
        driver.close();
        ShadowAudioRecord.clearSource();
        // the application adds it again in the next test's start
        FloatWindow.destroy();
    }

    // ---- jobs ----

    /** The service grid's attendance item (sfysfw 4) asks the engine for a voice model. */
    @Test
    public void registrationGateSendsEnrolledStudentHomeAndNewOneToRegistration() {
        // A plain Robolectric activity hosts the jump, as the service grid would; 4 is the grid
        // item for attendance.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ServiceItemJumpHelper(host).jumpUrl(4, "");
        driver.run(200);
        // Before enrolment the jump ends on the first-registration screen; after enrol it goes
        // straight to the module's home.
        assertEquals(FirstRegisterActivity.class, driver.current.getClass());

        enrol();
        new ServiceItemJumpHelper(host).jumpUrl(4, "");
        driver.run(200);
        assertEquals(CAMainActivity.class, driver.current.getClass());
    }

    /** First registration, face picture then the spoken number passwords, ends on the home card. */
    @Test
    public void firstTimeEnrolmentTakesFaceThenVoiceAndOpensHome() {
        driver.start(FirstRegisterActivity.class, null);
        driver.click(R.id.start_tv);
        driver.run(100);
        FaceRegisterActivity face = (FaceRegisterActivity) driver.current;
        // Fires the preview's SurfaceHolder callbacks, so the screen opens its camera preview as
        // it would once a surface appears.
        surfaceCreated(face, R.id.sfv_preview);
        driver.click(R.id.cameraButton);
        assertTrue(driver.runUntil(() -> face.findViewById(R.id.faceRegisterSuccLayout).getVisibility() == View.VISIBLE));
        driver.click(R.id.faceNextBtn);
        driver.run(100);

        VoiceRegisterActivity voice = (VoiceRegisterActivity) driver.current;
        // The run lets the voice passwords arrive; the field then holds nine characters.
        driver.run(800);
        TextView pwd = voice.findViewById(R.id.vocal_edt_result);
        assertEquals(9, pwd.getText().length());
        // Three passwords are spoken, each held for 1.2 seconds and followed by the 700 ms speak
        // allows for processing.
        for (int i = 0; i < 3; i++) {
            speak(voice.findViewById(R.id.btn_vocal_press_to_talk), 1200);
        }
        assertTrue(driver.runUntil(() -> voice.findViewById(R.id.registerVoiceLayout_succ).getVisibility() == View.VISIBLE));
        driver.click(R.id.registVoiceNextBtn);
        driver.run(100);
        assertEquals(CAMainActivity.class, driver.current.getClass());
        // Both the face (ifr) and the voice (ivp) scene must now hold a model of the student.
        assertEquals("true,true", query("ifr") + "," + query("ivp"));
    }

    /** Re-collection asks for the password first; the right one opens the collection screen. */
    @Test
    public void recollectionOpensFaceOrVoiceOnlyAfterTheRightPassword() {
        driver.start(ResetActivity.class, null);
        driver.click(R.id.voice_reg);
        driver.run(100);
        SurePwdActivity sure = (SurePwdActivity) driver.current;
        ((EditText) sure.findViewById(R.id.account_pwd)).setText("wrong-password");
        driver.click(R.id.sure_pwd);
        // Any toast will do, then the screen must still be current, so the wrong password was
        // refused.
        assertTrue(driver.runUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(SurePwdActivity.class, driver.current.getClass());

        ((EditText) sure.findViewById(R.id.account_pwd)).setText(PASSWORD);
        driver.click(R.id.sure_pwd);
        assertTrue(driver.runUntil(() -> driver.current instanceof VoiceRegisterActivity));
        // In re-collection the voice screen's next button carries its finishing text rather than
        // first registration's.
        assertEquals("完成", ((TextView) driver.current.findViewById(R.id.registVoiceNextBtn)).getText().toString());

        driver.start(ResetActivity.class, null);
        driver.click(R.id.face_reg);
        driver.run(100);
        ((EditText) driver.current.findViewById(R.id.account_pwd)).setText(PASSWORD);
        driver.click(R.id.sure_pwd);
        assertTrue(driver.runUntil(() -> driver.current instanceof FaceRegisterActivity));
    }

    /** The home card shows today's schedule, the number of unsigned sessions and the photo. */
    @Test
    public void homeCardShowsTodaysScheduleAndUnsignedCount() {
        CAMainActivity main = driver.start(CAMainActivity.class, null);
        TextView content = main.findViewById(R.id.content);
        assertTrue(driver.runUntil(() -> content.getText().toString().contains("Android开发")));
        assertTrue(content.getText().toString().contains("人工智能讲座"));
        String rows = StandInServer.get("/studentMobile/queryActivityNoSign.do?token=" + token());
        // Counts the fdksj keys in the raw reply, one per row: two keys split the text into three
        // pieces, giving 2.
        int unsigned = rows.split("\"fdksj\"").length - 1;
        assertEquals(String.valueOf(unsigned), ((TextView) main.findViewById(R.id.txt_unsigned)).getText().toString());
    }

    /** Scan a course's QR code, verify face and voice, the sign-in is saved and shows in the records. */
    @Test
    public void qrCheckInVerifiesFaceAndVoiceAndSavesTheAttendance() {
        enrol();
        CAMainActivity main = driver.start(CAMainActivity.class, null);
        driver.run(300);
        LocationActivity location = scanInto(main, "KQ-JAVA-TODAY");
        assertEquals("课程名称：Java程序设计", ((TextView) location.findViewById(R.id.lesson_name)).getText().toString());
        // The attendance count arrives in a later reply, after the course name shown at once.
        assertTrue(driver.runUntil(() -> ((TextView) location.findViewById(R.id.att_mun)).getText().toString().startsWith("考勤次数")));

        signWithFaceAndVoice(location);
        assertShown(location.findViewById(R.id.kaoq_success_rl));
        // After success the result text is no longer shown, only the success panel.
        assertFalse(location.findViewById(R.id.locationReusultTextView).isShown());

        // A new home screen is started so the records page loads anew, now holding the sign-in
        // just saved.
        main = driver.start(CAMainActivity.class, null);
        main.selectRecordPage();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertTrue(driver.runUntil(() -> text(list).contains("Java程序设计")));
        assertTrue(text(list).contains("打卡成功"));
    }

    /** A face that does not match fails; the second failure shows the failure panel. */
    @Test
    public void qrCheckInWithAnotherFaceFailsTwiceIntoTheFailurePanel() {
        enrol();
        // The negative picture differs from the enrolled face, so face verification does not
        // match.
        DeviceCamera.picture = face(true);
        CAMainActivity main = driver.start(CAMainActivity.class, null);
        driver.run(300);
        LocationActivity location = scanInto(main, "KQ-ANDROID-TODAY");
        driver.click(R.id.sure_sign_btn_result);
        driver.run(100);
        SignActivity sign = (SignActivity) driver.current;
        surfaceCreated(sign, R.id.sfv_preview);
        takeFaceAndSpeak(sign);
        // The first mismatch shows the retry toast and keeps the sign screen; only the second ends
        // it with result 1106.
        assertTrue(driver.runUntil(() -> "匹配度太低，请重试！".equals(ShadowToast.getTextOfLatestToast())));
        takeFaceAndSpeak(sign);
        assertTrue(driver.runUntil(() -> shadowOf(sign).getResultCode() == 1106));
        // The sign screen's result is handed to the place screen by hand, which must then show the
        // failure panel.
        shadowOf(location).receiveResult(new Intent(location, SignActivity.class), 1106, shadowOf(sign).getResultIntent());
        assertShown(location.findViewById(R.id.signFailLayout));
    }

    /** The unsigned sessions list; a lecture that allows signing out leads to the sign screen. */
    @Test
    public void unsignedSessionsListLeadsToSigningOutOfALecture() {
        UnsignedCurriculumActivity unsigned = driver.start(UnsignedCurriculumActivity.class, null);
        RecyclerView list = unsigned.findViewById(R.id.recyclerView);
        assertTrue(driver.runUntil(() -> text(list).contains("人工智能讲座")));
        assertTrue(text(list).contains("数据库原理"));
        View lecture = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // The last row whose text holds the lecture is kept; the click below needs one to
            // exist.
            if (text(list.getChildAt(i)).contains("人工智能讲座")) {
                lecture = list.getChildAt(i);
            }
        }
        lecture.performClick();
        driver.run(100);
        EndLocationActivity end = (EndLocationActivity) driver.current;
        // The sign button is enabled only once the lecture's details have loaded.
        assertTrue(driver.runUntil(() -> end.findViewById(R.id.sure_sign_btn_result).isEnabled()));
        assertEquals("人工智能讲座", ((TextView) end.findViewById(R.id.lesson_name)).getText().toString());
        driver.click(R.id.sure_sign_btn_result);
        driver.run(100);
        assertEquals(SignActivity.class, driver.current.getClass());
    }

    /** The six-character attendance code leads on to the check-in screen as a scan does. */
    @Test
    public void codeAttendanceTakesSixCharactersAndOpensTheCheckIn() {
        CAMainActivity main = driver.start(CAMainActivity.class, null);
        driver.run(300);
        main.findViewById(R.id.digit_btn).performClick();
        driver.run(300);
        DigitalAttendanceActivity digital = (DigitalAttendanceActivity) driver.current;
        EditText code = digital.findViewById(R.id.payEdit);
        // Five characters are refused at once with a toast; the six-character code is sent and
        // leads to the Android course.
        code.setText("58320");
        driver.click(R.id.start_tv);
        assertEquals("请输入正确的考勤码", ShadowToast.getTextOfLatestToast());
        code.setText("583204");
        driver.click(R.id.start_tv);
        assertTrue(driver.runUntil(() -> driver.current instanceof LocationActivity));
        assertEquals("课程名称：Android开发", ((TextView) driver.current.findViewById(R.id.lesson_name)).getText().toString());
    }

    /** The records page, courses and activities, by month and by state. */
    @Test
    public void recordsListCoursesAndActivitiesByMonthAndState() {
        CAMainActivity main = driver.start(CAMainActivity.class, null);
        // This button opens the records page; half a second lets its first month load before
        // stepping back.
        main.findViewById(R.id.digital).performClick();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        driver.run(500);
        // the Web course (signed) lies 31 days back, the sports day (missed) 33 days back
        pickMonth(main, LocalDate.now().minusDays(31));
        assertTrue(driver.runUntil(() -> text(list).contains("Web前端开发")));
        assertTrue(text(list).contains("打卡成功"));

        // radio_02 switches the list from courses to activities, which the second month pick then
        // shows.
        main.findViewById(R.id.radio_02).performClick();
        pickMonth(main, LocalDate.now().minusDays(33));
        assertTrue(driver.runUntil(() -> text(list).contains("秋季运动会")));
        assertTrue(text(list).contains("缺席"));
    }

    /** The profile shows the student's data; logging out returns to the module's login. */
    @Test
    public void profileShowsTheStudentAndLogoutReturnsToLogin() {
        CAMainActivity main = driver.start(CAMainActivity.class, null);
        ((android.widget.RadioButton) main.findViewById(R.id.ca_tab_user)).performClick();
        TextView name = main.findViewById(R.id.userName);
        assertTrue(driver.runUntil(() -> "李明".equals(name.getText().toString())));
        assertEquals(STUDENT, ((TextView) main.findViewById(R.id.student_code)).getText().toString());
        assertEquals("信息工程学院软件技术2101班", ((TextView) main.findViewById(R.id.student_zy)).getText().toString());

        main.findViewById(R.id.logout).performClick();
        driver.run(100);
        assertEquals(CALoginActivity.class, driver.current.getClass());
        assertTrue(main.isFinishing());
        // Logout leaves the module's token empty, besides closing the home screen.
        assertEquals("", UserDetailShare.getUserToken());
    }

    // ---- the user and the device ----

    /** Steps the records page back to the month of day. */
    private void pickMonth(CAMainActivity main, LocalDate day) {
        TextView month = main.findViewById(R.id.curDate);
        // The first seven characters of an ISO date are its year and month, the form the month
        // label shows.
        String wanted = day.toString().substring(0, 7);
        // 33 days back is never more than two calendar months back, so at most two steps are
        // needed; the assert after the loop reports a miss.
        for (int i = 0; i < 2 && !wanted.equals(month.getText().toString()); i++) {
            main.findViewById(R.id.pre).performClick();
        }
        assertEquals(wanted, month.getText().toString());
    }

    private void login() {
        driver.login(STUDENT, PASSWORD);
        // A token is present only after a successful sign-in to the module.
        assertTrue(!UserDetailShare.getUserToken().isEmpty());
    }

    private static String token() {
        // The server's token parameter is the student code and the module's token joined by an
        // underscore.
        return UserDetailShare.getUserCode() + "_" + UserDetailShare.getUserToken();
    }

    /** The card's scan button, the camera seeing the code, and the scan's result back on the card. */
    private LocationActivity scanInto(CAMainActivity main, String code) {
        main.findViewById(R.id.capture_rl).performClick();
        // The scan screen is started for a result; peek reads its intent without taking it off the
        // queue.
        Intent scan = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The same start is also taken off the application's queue, so later reads of it do not
        // return this intent.
        shadowOf(driver.app).getNextStartedActivity();
        // The scan screen is built by hand from that intent, since the result must come back
        // through receiveResult below.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        surfaceCreated(capture, R.id.capture_preview);
        Camera.Size size = DeviceCamera.previewing.previewSize();
        // The frame is made at the preview's own size and passed to the preview callback as one
        // camera frame.
        DeviceCamera.previewing.invokePreviewCallback(qrFrame(code, size.width, size.height));
        assertTrue(driver.runUntil(capture::isFinishing));
        // A decoded code finishes the scan with result 1001; this result and its data go back to
        // the home screen by hand.
        assertEquals(1001, shadowOf(capture).getResultCode());
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertTrue(driver.runUntil(() -> driver.current instanceof LocationActivity));
        return (LocationActivity) driver.current;
    }

    private void signWithFaceAndVoice(LocationActivity location) {
        SignActivity sign = openSignScreen();
        takeFaceAndSpeak(sign);
        // The sign screen ends with 1106 once face and voice are done; that result is passed on to
        // the place screen.
        assertTrue(driver.runUntil(() -> shadowOf(sign).getResultCode() == 1106));
        shadowOf(location).receiveResult(new Intent(location, SignActivity.class), 1106, shadowOf(sign).getResultIntent());
    }

    /** From the sign-in place's screen, its sign button opens the sign screen with its camera preview. */
    private SignActivity openSignScreen() {
        driver.click(R.id.sure_sign_btn_result);
        driver.run(100);
        SignActivity sign = (SignActivity) driver.current;
        // The sign screen needs its preview surface before the photo button can take a picture.
        surfaceCreated(sign, R.id.sfv_preview);
        return sign;
    }

    private void takeFaceAndSpeak(SignActivity sign) {
        // The photo button reacts to touch events, so a press and a release are sent rather than a
        // click.
        touch(sign.findViewById(R.id.btn_cam), MotionEvent.ACTION_DOWN);
        touch(sign.findViewById(R.id.btn_cam), MotionEvent.ACTION_UP);
        // The voice step appears only after the photo has been taken and verified.
        assertTrue(driver.runUntil(() -> sign.findViewById(R.id.voice_verify_layout).getVisibility() == View.VISIBLE));
        // the screen takes a press within a second (wall clock) of the last one for a double click
        driver.run(3000);
        speak(sign.findViewById(R.id.btn_vocal_press_to_talk), 1200);
    }

    /** The view is on screen after the next layout: shown, with a size. */
    private void assertShown(View view) {
        // The run lets a layout pass give the view a size before seen checks it.
        driver.run(100);
        AppDriver.seen(view);
    }

    private void surfaceCreated(Activity activity, int surfaceId) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(surfaceId)).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that adds or removes callbacks does not
        // break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    private void speak(View pressToTalk, long millis) {
        touch(pressToTalk, MotionEvent.ACTION_DOWN);
        // The button is held down for millis while the Voice source feeds the recorder, then the
        // release gets 700 ms for the result.
        driver.run(millis);
        touch(pressToTalk, MotionEvent.ACTION_UP);
        driver.run(700);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Press and event time are both now, at point (1, 1) inside the view, with no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Enrols the student's face and voice as the registration screens do. */
    private void enrol() {
        // The verifier comes from the application, as the registration screens get it.
        IdentityVerifier verifier = ((com.iflytek.classroomattendance.application.MyApplication) driver.app).initIdentityVerifier();
        // Counts results, one per finished scene; any error fails the test at once.
        final int[] results = {0};
        IdentityListener listener = new IdentityListener() {
            @Override
            public void onResult(IdentityResult result, boolean islast) {
                results[0]++;
            }

            @Override
            public void onError(SpeechError error) {
                throw new AssertionError(error.getErrorDescription());
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, android.os.Bundle obj) {
            }
        };
        // Clearing params before setting each value keeps earlier settings out of this enrolment.
        verifier.setParameter("params", null);
        verifier.setParameter("scenes", "ifr");
        verifier.setParameter("sst", "enroll");
        verifier.setParameter("auth_id", STUDENT);
        verifier.startWorking(listener);
        // the picture as the registration screen hands it over: turned upright by the front camera's helper
        CameraHelper helper = CameraHelper.createHelper(driver.app);
        // The front camera's helper turns the picture upright, as registration does with its
        // front-camera photo.
        helper.setCacheData(face(false), Camera.CameraInfo.CAMERA_FACING_FRONT, driver.app);
        byte[] picture = helper.getImageData();
        verifier.writeData("ifr", "", picture, 0, picture.length);
        verifier.stopWrite("ifr");
        // The face model is written before the voice scene is started, so results[0] reaches 1 and
        // then 2.
        assertTrue(driver.runUntil(() -> results[0] == 1));
        verifier.setParameter("scenes", "ivp");
        verifier.startWorking(listener);
        // 16000 samples are one second of the voice at 16 kHz.
        byte[] voice = new Voice().samples(16000);
        verifier.writeData("ivp", "rgn=1,", voice, 0, voice.length);
        verifier.stopWrite("ivp");
        assertTrue(driver.runUntil(() -> results[0] == 2));
    }

    /** Whether the engine holds a model of the student for the scene. */
    private String query(String scene) {
        // The shared verifier is used, the one enrol set up through the application.
        IdentityVerifier verifier = IdentityVerifier.getVerifier();
        final String[] answer = {null};
        verifier.setParameter("auth_id", STUDENT);
        verifier.execute(scene, "query", "", new IdentityListener() {
            @Override
            public void onResult(IdentityResult result, boolean islast) {
                // The answer is "true" when the result text holds "result":true, otherwise
                // "false"; an error gives "error".
                answer[0] = String.valueOf(result.getResultString().contains("\"result\":true"));
            }

            @Override
            public void onError(SpeechError error) {
                answer[0] = "error";
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, android.os.Bundle obj) {
            }
        });
        // The wait's result is not checked, so a missing reply returns null, which fails the
        // string comparison.
        driver.runUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** A photo of a face: light oval with darker eyes and mouth on a dark ground; another face is its negative. */
    private static byte[] face(boolean other) {
        // 240 by 320 pixels: an oval face with two eyes and a mouth bar; other inverts the
        // colours, giving a picture that should not match.
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(other ? Color.rgb(230, 230, 230) : Color.rgb(30, 40, 50));
        Paint paint = new Paint();
        paint.setColor(other ? Color.rgb(40, 30, 20) : Color.rgb(225, 190, 160));
        canvas.drawOval(40, 40, 200, 280, paint);
        paint.setColor(other ? Color.WHITE : Color.rgb(20, 20, 20));
        canvas.drawCircle(90, 130, 15, paint);
        canvas.drawCircle(150, 130, 15, paint);
        canvas.drawRect(85, 210, 155, 225, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90, the form takePicture hands to the app.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A preview frame (NV21) showing the QR code of text. */
    private static byte[] qrFrame(String text, int width, int height) {
        try {
            // The QR square takes the shorter side and sits at the top-left; the rest of the frame
            // stays light.
            int side = Math.min(width, height);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            // NV21 holds a full Y plane then interleaved VU at quarter resolution, width times
            // height times 3/2 bytes; 640 by 480 gives 460800.
            byte[] frame = new byte[width * height * 3 / 2];
            // 128 in the chroma bytes means no colour, so only the Y plane carries the code.
            java.util.Arrays.fill(frame, (byte) 128);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    boolean dark = x < side && y < side && matrix.get(x, y);
                    // Y is 16 for a dark module and 235 for light, the ends of video range.
                    frame[y * width + x] = (byte) (dark ? 16 : 235);
                }
            }
            return frame;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The microphone hears the student's voice: a voiced, syllable-modulated tone, in real time. */
    static final class Voice implements ShadowAudioRecord.AudioRecordSource {
        /**
         * A running sample index, so the tone continues without a phase jump from one read to the
         * next.
         */
        private long sample;

        byte[] samples(int count) {
            ByteBuffer buffer = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < count; i++) {
                buffer.putShort(next());
            }
            return buffer.array();
        }

        private short next() {
            double t = sample++ / 16000.0;
            // The envelope swings four times a second between 0.1 and 1.0, like syllables.
            double syllable = 0.55 + 0.45 * Math.sin(2 * Math.PI * 4 * t);
            double v = Math.sin(2 * Math.PI * 180 * t) + 0.4 * Math.sin(2 * Math.PI * 720 * t) + 0.2 * Math.sin(2 * Math.PI * 2100 * t);
            // The three partials sum to at most 1.6, so the peak is 6000 times 1.6, 9600, well
            // inside the short range.
            return (short) (6000 * syllable * v);
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
            // Bytes are halved into samples; an odd size leaves its last byte unwritten, and the
            // count returned is bytes actually written.
            byte[] s = samples(size / 2);
            System.arraycopy(s, 0, data, offset, s.length);
            try {
                // At 16 kHz, 16-bit, 32 bytes last a millisecond, so a 3200-byte read sleeps 100
                // ms.
                Thread.sleep(size / 32);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return s.length;
        }
    }

    /** All the text of a view tree. */
    private static String text(View view) {
        // Same walk as in the assistant's tests: each TextView's text and a newline, in tree
        // order.
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(text(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The sign screen, left for a moment (paused, resumed) before the photo, still goes on to the voice and signs. */
    @Test
    public void qrCheckInGoesOnAfterTheSignScreenWasPaused() {
        enrol();
        CAMainActivity main = driver.start(CAMainActivity.class, null);
        driver.run(300);
        scanInto(main, "KQ-JAVA-TODAY");
        SignActivity sign = openSignScreen();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming before the photo is the case under test; the sign must still end
        // with 1106 and success.
        instrumentation.callActivityOnPause(sign);
        instrumentation.callActivityOnResume(sign);
        takeFaceAndSpeak(sign);
        assertTrue(driver.runUntil(() -> shadowOf(sign).getResultCode() == 1106));
        assertEquals("success", shadowOf(sign).getResultIntent().getStringExtra("CONTENT"));
    }

    /** Going back right after the voice is spoken closes the sign screen without a crash. */
    @Test
    public void goingBackRightAfterSpeakingLeavesTheSignScreen() {
        enrol();
        CAMainActivity main = driver.start(CAMainActivity.class, null);
        driver.run(300);
        scanInto(main, "KQ-JAVA-TODAY");
        SignActivity sign = openSignScreen();
        touch(sign.findViewById(R.id.btn_cam), MotionEvent.ACTION_DOWN);
        touch(sign.findViewById(R.id.btn_cam), MotionEvent.ACTION_UP);
        assertTrue(driver.runUntil(() -> sign.findViewById(R.id.voice_verify_layout).getVisibility() == View.VISIBLE));
        driver.run(3000);
        View talk = sign.findViewById(R.id.btn_vocal_press_to_talk);
        touch(talk, MotionEvent.ACTION_DOWN);
        driver.run(1200);
        touch(talk, MotionEvent.ACTION_UP);
        // Back is pressed right after release, before any run, so the voice result can arrive
        // after the screen is gone.
        sign.onBackPressed();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Robolectric does not run the lifecycle after onBackPressed here, so pause, stop and
        // destroy are called by hand.
        instrumentation.callActivityOnPause(sign);
        instrumentation.callActivityOnStop(sign);
        instrumentation.callActivityOnDestroy(sign);
        // The run lets work still pending from the recording reach the destroyed screen, which
        // must not crash.
        driver.run(500);
        assertTrue(sign.isFinishing());
    }

    /** Going back at once from the voice re-collection, before its passwords are fetched, leaves it without a crash. */
    @Test
    public void goingBackAtOnceFromVoiceRecollectionLeavesIt() {
        driver.start(ResetActivity.class, null);
        driver.click(R.id.voice_reg);
        driver.run(100);
        ((EditText) driver.current.findViewById(R.id.account_pwd)).setText(PASSWORD);
        driver.click(R.id.sure_pwd);
        assertTrue(driver.runUntil(() -> driver.current instanceof VoiceRegisterActivity));
        VoiceRegisterActivity voice = (VoiceRegisterActivity) driver.current;
        // The title bar's left button leaves the screen at once, before the password reply can
        // arrive.
        driver.click(R.id.mLeftBtnView);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(voice);
        instrumentation.callActivityOnStop(voice);
        instrumentation.callActivityOnDestroy(voice);
        // 800 ms, the time first registration waits for its passwords, lets their reply come in
        // after the screen is destroyed.
        driver.run(800);
        assertTrue(voice.isFinishing());
    }
}
