/*
 * Drives the app's start screens under Robolectric through AppDriver against StandInServer. Each
 * test launches a screen, types or taps as a user would, advances the main looper with run,
 * runUntil or idleUntil, then checks the current activity, stored preferences, toasts or the URL a
 * WebView loaded. Statics that would otherwise carry over between tests (the two dialogs, the
 * consent flag, the stored user code, toast history) are reset in setUp, and the driver is closed
 * after each test. Tests that need a session call signIn first, which signs in through the driver
 * without the login screen. Other helpers ask valid.do or post forms over HTTPS directly, to see
 * what the server holds apart from the app.
 */
package cn.edu.zalvedor.axx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zalvedor.axx.activity.FingerprintUnlockActivity;
import cn.edu.zalvedor.axx.activity.GuideActivity;
import cn.edu.zalvedor.axx.activity.HomeActivity;
import cn.edu.zalvedor.axx.activity.LoginActivity;
import cn.edu.zalvedor.axx.activity.SplashActivity;
import cn.edu.zalvedor.axx.activity.WebActivity;
import cn.edu.zalvedor.axx.dialog.AgreeResponsePrivacyDialog;
import cn.edu.zalvedor.axx.dialog.RequestDialog;
import cn.edu.zalvedor.axx.service.AxxLocationService;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.source.utils.RSAUtils;
import cn.edu.zalvedor.axx.testsupport.AppDriver;
import cn.edu.zalvedor.axx.testsupport.StandInServer;
import cn.edu.zalvedor.axx.util.PreferenceManager;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.global_lib.local.GlobalPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

/**
 * The app's start. Splash (privacy, permissions, token check, advert), the guide, password and
 * SMS-code login, the setup pages, logout, the home shell and a refused token, each from the screen the app
 * opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Base of the information endpoints: valid() appends valid.do to it, and the other-device
     * sign-in appends getToken.do.
     */
    private static final String INFO = "https://in.campus.example/zhxy-information/mobile/";
    /** A student whose number is long enough for the login button (LoginActivity wants more than 8 characters). */
    private static final String STUDENT = "202110003";
    private static final String STUDENT_PWD = "Axx@202110003";

    private AppDriver driver;

    @Before
    public void setUp() {
        StandInServer.ensureStarted();
        driver = new AppDriver();
        // Statics that outlive a test in this JVM.
        AgreeResponsePrivacyDialog.dismis();
        RequestDialog.dismis();
        // Consent is cleared so each splash test begins as a first start; a test that wants a
        // later start sets it back itself.
        PreferenceManager.getInstance().setAgreeResponsePrivacy(false);
        // Re-initialised with this test's application so the PreferenceManager calls in the test
        // act on it.
        PreferenceManager.initUserCode(driver.app);
        // Clearing toast history means getTextOfLatestToast and showedToast see only toasts raised
        // by this test.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        // Closing the driver after every test keeps screens it started out of the next test.
        driver.close();
    }

    @Test
    public void firstStartAsksForConsentThenPermissionsThenOpensLogin() {
        driver.start(SplashActivity.class, null);
        // Half a second of looper time lets the splash post its privacy dialog before the test
        // looks for it.
        driver.run(500);
        assertNotNull("privacy terms shown", driver.dialog());
        View agree = driver.dialog().findViewById(R.id.btn_agree);
        WebView terms = driver.dialog().findViewById(R.id.webView);
        assertEquals("https://campus.example/zhxy-scps/liability-protocol.html", shadowOf(terms).getLastLoadedUrl());
        // Without consent the splash stays, whatever the token check says.
        driver.run(5000);
        assertTrue(driver.current instanceof SplashActivity);
        assertTrue(driver.dialog().isShowing());

        agree.performClick();
        assertTrue(PreferenceManager.getInstance().getAgreeResponsePrivacy());
        // Agreeing stores consent at once; the move to login then waits on the permission request,
        // so the test polls for it, and the assertion fails if runUntil gives false.
        assertTrue(driver.runUntil(() -> driver.current instanceof LoginActivity));
        // The permissions were asked for and granted; the jump is made once (consent and advert both wait for it).
        assertEquals(android.content.pm.PackageManager.PERMISSION_GRANTED, driver.app.checkSelfPermission("android.permission.CAMERA"));
        Activity login = driver.current;
        // Four more seconds give a second jump time to happen; assertSame then proves the first
        // login screen is still current, so the jump was made once.
        driver.run(4000);
        assertSame(login, driver.current);
    }

    @Test
    public void consentIsAskedAgainOnASplashMadeAgain() {
        SplashActivity splash = driver.start(SplashActivity.class, null);
        // Waiting for the advert image to show means the splash is past its first layout with the
        // terms dialog already up.
        assertTrue(driver.runUntil(() -> splash.findViewById(R.id.showAdImg_iv).getVisibility() == View.VISIBLE));
        assertNotNull("privacy terms shown", driver.dialog());
        // the phone's dark mode is switched while the terms show: the splash is made again
        org.robolectric.RuntimeEnvironment.setQualifiers("+night");
        // The +night qualifier changes the configuration, and recreate destroys this splash and
        // builds a new one.
        splash.recreate();
        driver.run(500);
        // The dialog's context wraps the activity it was built on; unwrapping it gives that
        // activity, which must be the new splash and not the destroyed one.
        Activity shownOn = (Activity) ((android.content.ContextWrapper) driver.dialog().getContext()).getBaseContext();
        assertFalse("the terms are shown on the splash made again", shownOn.isDestroyed());
        // tap clicks only an enabled view that is shown with a size, so the agree button must be
        // laid out on the new splash.
        AppDriver.tap(driver.dialog().findViewById(R.id.btn_agree));
        assertTrue(driver.runUntil(() -> driver.current instanceof LoginActivity));
    }

    @Test
    public void laterStartRoutesByTheStoredToken() {
        // An earlier start agreed to the terms and made the splash's one-time clearing of old tokens.
        PreferenceManager.getInstance().setAgreeResponsePrivacy(true);
        // With this flag set, the splash's one-time clearing does not run and remove the token
        // that signIn stores below.
        GlobalPreference.putBoolean(driver.app, "HAS_CLEAR_TOKEN_1", true);

        signIn(STUDENT, STUDENT_PWD);
        // This student's setup flags are complete, so a valid token goes straight to home.
        assertEquals(HomeActivity.class, startFromSplash().getClass());

        signIn("2021002", "Init@2021002");
        // signIn stored this account's passwordUpdated and phoneStatus from the server; the splash
        // routes it to the initial-password page instead of home.
        Activity setup = startFromSplash();
        assertEquals(WebActivity.class, setup.getClass());
        assertEquals("https://campus.example/zhxy-information/mobile-client/initPwd.do", loadedUrl(setup));

        signIn(STUDENT, STUDENT_PWD);
        // Re-initialised after signing in again so the fingerprint setting below is kept for this
        // user; unlock type 2 routes the start to the fingerprint screen.
        PreferenceManager.initUserCode(driver.app);
        PreferenceManager.getInstance().setFingerUnlockType(2);
        assertEquals(FingerprintUnlockActivity.class, startFromSplash().getClass());
        // Reset to 0 so the next start is routed by its token and not by the fingerprint setting.
        PreferenceManager.getInstance().setFingerUnlockType(0);

        // A token the server no longer knows as live: back to login.
        GlobalPreference.putString(driver.app, "access_token", "0123456789abcdef");
        assertEquals(LoginActivity.class, startFromSplash().getClass());
    }

    @Test
    public void guideShowsItsPagesOneByOne() {
        // Type 1 starts the guide at guide_01; each click on the image shows the next page.
        GuideActivity five = driver.start(GuideActivity.class, new Intent(driver.app, GuideActivity.class).putExtra("type", 1));
        ImageView image = five.findViewById(R.id.guideImage);
        assertEquals(R.mipmap.guide_01, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Four clicks move from the first page to the fifth.
        for (int i = 0; i < 4; i++) {
            image.performClick();
        }
        // page 5 is a GIF
        assertTrue(driver.runUntil(() -> ((ImageView) five.findViewById(R.id.guideImage)).getDrawable() instanceof GifDrawable));
        // The fifth page stays open until it is clicked once more, and only that click finishes
        // the guide.
        assertFalse(five.isFinishing());
        image.performClick();
        assertTrue(five.isFinishing());

        // Type 2 starts at guide_06 and one click moves to guide_07.
        GuideActivity three = driver.start(GuideActivity.class, new Intent(driver.app, GuideActivity.class).putExtra("type", 2));
        image = three.findViewById(R.id.guideImage);
        assertEquals(R.mipmap.guide_06, shadowOf(image.getDrawable()).getCreatedFromResId());
        image.performClick();
        assertEquals(R.mipmap.guide_07, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The close button finishes the guide from whatever page is showing.
        three.findViewById(R.id.btn_close).performClick();
        assertTrue(three.isFinishing());
    }

    @Test
    public void passwordLoginOpensHomeWithTheToken() {
        LoginActivity login = driver.start(LoginActivity.class, null);
        type(R.id.name_et, STUDENT);
        type(R.id.psw_et, STUDENT_PWD);
        click(R.id.login_btn);
        assertTrue(driver.runUntil(() -> driver.current instanceof HomeActivity));
        // The login screen finishes, so going back from home does not return to it.
        assertTrue(login.isFinishing());
        String token = GlobalPreference.getString(driver.app, "access_token");
        // The stored token is checked with the server itself, not only locally.
        assertTrue(valid(token, STUDENT));
        assertEquals(STUDENT, GlobalPreference.getString(driver.app, "userCode"));
        assertEquals(STUDENT, cn.edu.zalvedor.axx.util.DefaultPreference.getString(driver.app, "TEMP_USERNAME"));
    }

    @Test
    public void loginRefusesWrongPasswordEmptyFieldAndStaff() {
        // The code's own check (checkInputInfoComplete): the button stays off until both fields are filled in.
        LoginActivity login = driver.start(LoginActivity.class, null);
        View button = login.findViewById(R.id.login_btn);
        assertFalse(button.isEnabled());
        type(R.id.name_et, STUDENT);
        assertFalse(button.isEnabled());

        // type sets the whole text, so retyping the name replaces it instead of appending.
        type(R.id.name_et, STUDENT);
        type(R.id.psw_et, "Wrong@123");
        click(R.id.login_btn);
        assertTrue(driver.runUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(driver.current instanceof LoginActivity);

        // A staff account with the right password still gets no session.
        type(R.id.name_et, "T20200004");
        type(R.id.psw_et, "Staff@T20200004");
        click(R.id.login_btn);
        assertTrue(driver.runUntil(() -> "请使用学生账号登录".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(driver.current instanceof LoginActivity);
        // The refused staff login leaves refresh_token empty.
        assertEquals("", GlobalPreference.getString(driver.app, "refresh_token"));
    }

    @Test
    public void smsCodeLoginOpensHome() {
        driver.start(LoginActivity.class, null);
        // Switching to SMS login shows the mobile fields; the password fields are not used.
        click(R.id.validateCodeLogin_tv);
        assertEquals(View.VISIBLE, driver.current.findViewById(R.id.parent_mobile).getVisibility());
        // The code fields appear: the next frame lays them out.
        driver.run(100);
        type(R.id.mobile_et, "13800000001");
        click(R.id.btn_getcode);
        // Polls the server's record for this number until an unused code has been sent, so the
        // code read next is the fresh one.
        assertTrue(driver.runUntil(() -> StandInServer.get("/_standin/sms?phoneNo=13800000001").contains("\"used\":false")));
        String code = JsonParser.parseString(StandInServer.get("/_standin/sms?phoneNo=13800000001"))
                .getAsJsonObject().getAsJsonObject("data").get("code").getAsString();
        type(R.id.code_et, code);
        click(R.id.login_btn);
        assertTrue(driver.runUntil(() -> driver.current instanceof HomeActivity));
        // The server maps this number to 2021001, and that code is stored as the signed-in user.
        assertEquals("2021001", GlobalPreference.getString(driver.app, "userCode"));
        assertEquals("13800000001", cn.edu.zalvedor.axx.util.DefaultPreference.getString(driver.app, "TEMP_MOBILE"));
    }

    @Test
    public void forgotPasswordAndForcedSetupOpenTheirPages() {
        driver.start(LoginActivity.class, null);
        // The forgot-password link opens its page in WebActivity, and it is not a dialog on the
        // login screen.
        click(R.id.findBackPsw_tv);
        driver.run(100);
        assertTrue(driver.current instanceof WebActivity);
        assertEquals("https://in.school.example/zhxy-information/mobile-client/findPwd1.do", loadedUrl(driver.current));

        // A student without a bound phone is sent to bind one (the initial-password page: laterStartRoutesByTheStoredToken).
        LoginActivity login = driver.start(LoginActivity.class, null);
        type(R.id.name_et, "202110005");
        type(R.id.psw_et, "Axx@202110005");
        click(R.id.login_btn);
        assertTrue(driver.runUntil(() -> driver.current instanceof WebActivity));
        assertEquals("https://portal.school.example/zhxy-information/mobile-client/bdPhone.do", loadedUrl(driver.current));
        assertTrue(login.isFinishing());
        // The phoneStatus of 0 from the server's reply is stored, and it sends the student to the
        // binding page.
        assertEquals(0, GlobalPreference.getInt(driver.app, "phoneStatus"));
    }

    @Test
    public void logoutFromThePageTellsTheServerAndReturnsToLogin() {
        signIn(STUDENT, STUDENT_PWD);
        String token = GlobalPreference.getString(driver.app, "access_token");
        // The account page is opened directly; its bridge object is what the page reaches as
        // window.android.
        WebActivity page = driver.start(WebActivity.class, new Intent(driver.app, WebActivity.class)
                .putExtra("url", "https://portal.campus.example/zhxy-scps/index.do#/account/main"));
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("android");
        // reEnter is called on the test thread, with the same empty argument the page passes.
        invoke(bridge, "reEnter", "");
        assertTrue(driver.runUntil(() -> driver.current instanceof LoginActivity));
        // Both tokens are cleared on the device, and valid() then shows the server ended the old
        // session too.
        assertEquals("", GlobalPreference.getString(driver.app, "access_token"));
        assertEquals("", GlobalPreference.getString(driver.app, "refresh_token"));
        assertFalse(valid(token, STUDENT));
    }

    @Test
    public void homeShowsFiveTabsReportsTheVersionAndCountsUnread() throws Exception {
        signIn("2021001", "Axx@2021001");
        // What the server counts now (other tests may have read some of the messages).
        JsonObject unread = post("https://in.campus.example/zhxy-scps/msgCenter/notReadCount.do",
                "access_token", GlobalPreference.getString(driver.app, "access_token"), "_userType", "1").getAsJsonObject("data");
        // This format has zero-padded fields from largest to smallest, so comparing the strings
        // orders them by time, as the reportedAt check below relies on.
        String started = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        HomeActivity home = driver.start(HomeActivity.class, null);
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        // The third tab has an empty label.
        String[] names = {"首页", "消息", "", "联系人", "我的"};
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.txt)).getText().toString());
        }
        // Home stores both the server's unread count and its date; the test waits until both
        // match.
        assertTrue(driver.runUntil(() -> GlobalPreference.getInt(driver.app, "unreadcount") == unread.get("count").getAsInt()
                && GlobalPreference.getString(driver.app, "msgdate").equals(unread.get("date").getAsString())));
        // The student's status from the server starts the location service.
        assertTrue(driver.idleUntil(() -> shadowOf(driver.app).peekNextStartedService() != null));
        Intent located = shadowOf(driver.app).getNextStartedService();
        assertEquals(AxxLocationService.class.getName(), located.getComponent().getClassName());
        // The location service gets the student's status from the server as the "data" extra, here
        // "1".
        assertEquals("1", located.getStringExtra("data"));
        // Tabs 4, 1 and 0 are selected in turn; each fragment is found by the tag fragment_ plus
        // its index and must be visible once its tab is selected.
        for (int i : new int[]{4, 1, 0}) {
            tabs.getTabAt(i).select();
            driver.run(100);
            assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment_" + i).isVisible());
        }
        // After the selection moves on, the Mine tab's fragment is hidden.
        assertFalse(home.getSupportFragmentManager().findFragmentByTag("fragment_4").isVisible());

        JsonObject device = JsonParser.parseString(StandInServer.get("/_standin/user?userCode=2021001"))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("device");
        assertEquals("1", device.get("systemType").getAsString());
        assertEquals(android.os.Build.MODEL, device.get("model").getAsString());
        // The device report must be dated no earlier than the moment home was started.
        assertTrue(device.get("reportedAt").getAsString().compareTo(started) >= 0);
    }

    @Test
    public void aSessionReplacedOnAnotherDeviceLogsOut() throws Exception {
        signIn(STUDENT, STUDENT_PWD);
        String mine = GlobalPreference.getString(driver.app, "access_token");
        // The same student signs in on another device.
        JsonObject other = post(INFO + "getToken.do", "userCode", STUDENT, "password", RSAUtils.publicEncrypt(STUDENT_PWD));
        assertTrue(other.get("flag").getAsBoolean());

        // Taken before home starts so that the sign-out time in the toast falls at or after it.
        long from = System.currentTimeMillis();
        driver.start(HomeActivity.class, null);
        // The app tells the time of the sign-out; the login screen's own toast may follow in the same step.
        assertTrue(driver.runUntil(() -> driver.current instanceof LoginActivity && toldReplacedSince(from)));
        assertEquals("", GlobalPreference.getString(driver.app, "access_token"));
        assertFalse(valid(mine, STUDENT));
    }

    @Test
    public void homeOpensWhenTheAttendanceModuleHasNoActivity() {
        signIn("2021001", "Axx@2021001");
        // Puts the server in its no-activity mode; the finally block turns it off so later tests
        // get activities again.
        StandInServer.get("/_standin/home/noActivity?on=true");
        try {
            HomeActivity home = driver.start(HomeActivity.class, null);
            // The home tab's sections arrive (the activity query is sent before the timetable's), and the app stays open.
            assertTrue(driver.idleUntil(() -> home.findViewById(R.id.tv_count_text) != null
                    && ((TextView) home.findViewById(R.id.tv_count_text)).getText().toString().startsWith("今天有")));
            driver.run(1000);
            assertFalse(home.isFinishing());
            assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment_0").isVisible());
        } finally {
            StandInServer.get("/_standin/home/noActivity?on=false");
        }
    }

    // ---- helpers

    private static boolean toldReplacedSince(long from) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The toast gives the time to the second, so from is rounded down to a whole second and
        // each second up to now is tried; for example, from 12345 ms tries 12000, then 13000, and
        // so on.
        for (long t = from / 1000 * 1000; t <= System.currentTimeMillis(); t += 1000) {
            if (ShadowToast.showedToast("你的账号于" + format.format(new Date(t)) + "在其他设备上登录")) {
                return true;
            }
        }
        return false;
    }

    /** Starts the app from its launcher and returns the screen it settles on. */
    private Activity startFromSplash() {
        Activity splash = driver.start(SplashActivity.class, null);
        // The runUntil result is not asserted: a start that stays on the splash returns the
        // splash, and the callers' class checks then fail.
        driver.runUntil(() -> driver.current != splash);
        // A further 200 ms of looper time before the current screen is read.
        driver.run(200);
        return driver.current;
    }

    /** Signs in as the app's login does (RemoteDataSource.login stores the token; LoginPresenter the setup flags). */
    private void signIn(String userCode, String password) {
        // driver.login gives the server's JSON reply; the token object holds the setup flags as
        // well as the token.
        JsonObject token = JsonParser.parseString(driver.login(userCode, password)).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("token");
        // The flags are stored under the keys the splash routing reads, so the next start sees the
        // same setup state as after a real login.
        GlobalPreference.putInt(driver.app, "passwordUpdated", token.get("passwordUpdated").getAsInt());
        GlobalPreference.putInt(driver.app, "phoneStatus", token.get("phoneStatus").getAsInt());
    }

    private void type(int id, String text) {
        EditText field = driver.current.findViewById(id);
        // Typing into a hidden field would pass unnoticed, so the field must be visible first.
        assertEquals(View.VISIBLE, field.getVisibility());
        // Focus comes first, as when a person taps the field, so listeners that watch focus run
        // before the text changes.
        field.requestFocus();
        field.setText(text);
    }

    /** A click as a person makes it: only on an enabled view, shown with a size (AppDriver.tap). */
    private void click(int id) {
        View view = driver.current.findViewById(id);
        // The view is named in the message so a failed click shows which view was disabled.
        assertTrue("enabled: " + view, view.isEnabled());
        AppDriver.tap(view);
    }

    private static String loadedUrl(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static void invoke(Object bridge, String method, String arg) {
        try {
            // getMethod finds only a public method taking one String; setAccessible lets the call
            // through when the bridge's own class is not public.
            java.lang.reflect.Method m = bridge.getClass().getMethod(method, String.class);
            m.setAccessible(true);
            m.invoke(bridge, arg);
        } catch (ReflectiveOperationException e) {
            // Reflective failures are rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** valid.do as the splash asks it. */
    private static boolean valid(String token, String userCode) {
        try {
            HttpsURLConnection c = (HttpsURLConnection) new URL(INFO + "valid.do?access_token=" + token + "&userCode=" + userCode).openConnection();
            try (InputStream in = c.getInputStream()) {
                // Reads data.valid from the reply, the same field the splash uses to decide on a
                // stored token.
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                        .getAsJsonObject("data").get("valid").getAsBoolean();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A form POST from outside the app (another device). */
    private static JsonObject post(String url, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // Arguments alternate key and value; each value is URL-encoded, so ("a", "x y", "b", "1")
        // becomes a=x+y&b=1.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        // setDoOutput makes the connection send the body written below.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
