/*
 * Runs the fingerprint, password-check, About and update screens end to end on Robolectric against
 * the server StandInServer starts. Each test begins from a new AppDriver, with the privacy
 * agreement recorded and external storage mounted. login() goes through the real splash and login
 * screens, and helpers set the fingerprint shadow and the installed version code that the screens
 * read. The fingerprint setting kept in PreferenceManager links the tests: 0 is off, 1 is on, and
 * 2 also requires a finger at start, which sends the next splash to FingerprintUnlockActivity. The
 * update tests compare the installed version code with what the server offers.
 */
package cn.edu.zalvedor.axx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.edu.zalvedor.axx.testsupport.AppDriver.tap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zalvedor.axx.activity.AboutActivity;
import cn.edu.zalvedor.axx.activity.BiologicalInfoCollectionActivity;
import cn.edu.zalvedor.axx.activity.FingerprintUnlockActivity;
import cn.edu.zalvedor.axx.activity.FingerprintUnlockSettingActivity;
import cn.edu.zalvedor.axx.activity.HomeActivity;
import cn.edu.zalvedor.axx.activity.LoginActivity;
import cn.edu.zalvedor.axx.activity.PasswordVerifyActivity;
import cn.edu.zalvedor.axx.activity.SplashActivity;
import cn.edu.zalvedor.axx.activity.WebActivity;
import cn.edu.zalvedor.axx.config.GlobalVariable;
import cn.edu.zalvedor.axx.dialog.FingerConfirmDialog;
import cn.edu.zalvedor.axx.dialog.LoadingDialog;
import cn.edu.zalvedor.axx.testsupport.AppDriver;
import cn.edu.zalvedor.axx.testsupport.StandInServer;
import cn.edu.zalvedor.axx.util.PreferenceManager;

import com.iflytek.core.update.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import java.io.File;

/**
 * Fingerprint unlock and its settings, the password check before the salary and
 * performance pages, About, and the app update.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintAndUpdateJobsTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
        driver = new AppDriver();
        PreferenceManager.getInstance().setAgreeResponsePrivacy(true);
        // The update test writes the downloaded package to external storage, which needs the state
        // to be mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /**
     * Starts the app as its launcher does and logs in on the login screen it shows, which then opens
     * the home screen (not followed here).
     */
    private void login(String userCode, String password) {
        // A splash with no logged-in user leads to the login screen, which the wait confirms.
        driver.start(SplashActivity.class, null);
        assertTrue(driver.runUntil(() -> driver.current instanceof LoginActivity));
        Activity login = driver.current;
        ((EditText) login.findViewById(R.id.name_et)).setText(userCode);
        ((EditText) login.findViewById(R.id.psw_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        assertTrue("login opens home", driver.idleUntil(() -> driver.asked(HomeActivity.class)));
        // Pops the home intent so it is not taken for one a test expects later.
        shadowOf(driver.app).getNextStartedActivity();
    }

    private ShadowFingerprintManager fingerprints() {
        // The shadow of the app's FingerprintManager. Hardware, enrolled fingers and
        // authentication results set through it are what the screens under test see.
        return Shadow.extract(driver.app.getSystemService(FingerprintManager.class));
    }

    /**
     * Reports both conditions the setting needs to switch on: hardware present and one enrolled
     * finger.
     */
    private void enrolFinger() {
        fingerprints().setIsHardwareDetected(true);
        fingerprints().setDefaultFingerprints(1);
    }

    private void setInstalledVersionCode(int code) {
        // Changes the versionCode in the installed package info, which the update check compares
        // with the server's offer. A code of 2 gets no offer, 0 gets a forced one, and the unset
        // default gets an ordinary one.
        shadowOf(driver.app.getPackageManager()).getInternalMutablePackageInfo(driver.app.getPackageName()).versionCode = code;
    }

    private AlertDialog latestAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is an AlertDialog that is still showing. Polling
        // latestAlert() != null therefore waits for a shown alert, and a dismissed alert counts as
        // none.
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    // Fingerprint settings, from the biological info screen; the choice is kept and the next start honours it.
    @Test
    public void fingerprintSettingIsKeptAndHonouredAtNextStart() {
        login("2021001", "Axx@2021001");
        enrolFinger();
        // The biological info screen is started directly, and its fingerprint item leads to the
        // setting screen.
        BiologicalInfoCollectionActivity bio = driver.start(BiologicalInfoCollectionActivity.class, null);
        bio.findViewById(R.id.fingerprint_item_ll).performClick();
        driver.run(100);
        assertTrue(driver.current instanceof FingerprintUnlockSettingActivity);
        CheckBox box = driver.current.findViewById(R.id.checkbox_finger);
        // The switch is off while the stored type is 0, its value for this freshly logged-in user.
        assertFalse(box.isChecked());

        // With an enrolled finger, switching on takes effect at once without asking for the
        // finger, and stores type 1.
        box.performClick();
        assertEquals("开启成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PreferenceManager.getInstance().getFingerUnlockType());
        // The start-up row inside ll_start_up raises the type from 1 to 2 and shows the text
        // saying a finger is needed at start.
        driver.current.findViewById(R.id.ll_start_up).findViewById(R.id.root_layout).performClick();
        assertEquals(2, PreferenceManager.getInstance().getFingerUnlockType());
        assertEquals(driver.app.getString(R.string.start_app_neeed_finger),
                ((TextView) driver.current.findViewById(R.id.tv_text)).getText().toString());

        // The next start goes through fingerprint unlock instead of straight home.
        driver.start(SplashActivity.class, null);
        assertTrue(driver.runUntil(() -> driver.current instanceof FingerprintUnlockActivity));

        // Turning it off again, in a new visit, asks for the finger first.
        FingerprintUnlockSettingActivity setting = driver.start(FingerprintUnlockSettingActivity.class, null);
        box = setting.findViewById(R.id.checkbox_finger);
        // A new visit reads type 2 back and shows the switch on.
        assertTrue(box.isChecked());
        box.performClick();
        assertTrue("still on until the finger is verified", box.isChecked());
        assertEquals(2, PreferenceManager.getInstance().getFingerUnlockType());
        // Only a successful authentication completes the switch-off: the type goes from 2 to 0 and
        // the switch clears.
        fingerprints().authenticationSucceeds();
        driver.run(100);
        assertFalse(box.isChecked());
        assertEquals(0, PreferenceManager.getInstance().getFingerUnlockType());
        assertEquals("关闭成功", ShadowToast.getTextOfLatestToast());
    }

    // Turning it on needs fingerprint hardware and an enrolled finger.
    @Test
    public void fingerprintSettingRefusedWithoutHardwareOrFinger() {
        login("2021001", "Axx@2021001");
        FingerprintUnlockSettingActivity setting = driver.start(FingerprintUnlockSettingActivity.class, null);
        CheckBox box = setting.findViewById(R.id.checkbox_finger);
        // Hardware is reported absent after the screen has started, because the check happens on
        // the click.
        fingerprints().setIsHardwareDetected(false);
        box.performClick();
        assertEquals("您的设备不支持指纹！", ShadowToast.getTextOfLatestToast());
        assertFalse(box.isChecked());

        // With hardware but no enrolled finger (enrolFinger is not called in this test), the click
        // opens FingerConfirmDialog under the tag FingerprintUnlockSettingActivity, and the type
        // stays 0.
        fingerprints().setIsHardwareDetected(true);
        box.performClick();
        driver.run(100);
        assertFalse(box.isChecked());
        FingerConfirmDialog ask = (FingerConfirmDialog) setting.getSupportFragmentManager().findFragmentByTag("FingerprintUnlockSettingActivity");
        assertNotNull("asks to enrol a finger", ask);
        assertEquals(0, PreferenceManager.getInstance().getFingerUnlockType());
        // 取消 closes the question and leaves the switch off.
        tap(ask.getDialog().findViewById(R.id.dialog_btn_left));
        driver.run(100);
        // The dialog fragment is gone from the manager once the left button has been tapped.
        assertNull(setting.getSupportFragmentManager().findFragmentByTag("FingerprintUnlockSettingActivity"));
        assertFalse(box.isChecked());
    }

    // Fingerprint unlock at start: name and avatar, a failed finger, a recognised one, "use password".
    @Test
    public void fingerprintUnlockAtStart() {
        login("2021001", "Axx@2021001");
        enrolFinger();
        // Type 2 is set straight in preferences instead of through the setting screen, so the
        // splash goes to the unlock screen.
        PreferenceManager.getInstance().setFingerUnlockType(2);
        driver.start(SplashActivity.class, null);
        assertTrue(driver.runUntil(() -> driver.current instanceof FingerprintUnlockActivity));
        FingerprintUnlockActivity unlock = (FingerprintUnlockActivity) driver.current;
        // The name shown is that of user 2021001, logged in above.
        assertEquals("李明", ((TextView) unlock.findViewById(R.id.buddy_name)).getText().toString());
        ImageView avatar = unlock.findViewById(R.id.buddy_avatar);
        // The user's picture from the file server (96 px), in place of the layout's default head.
        assertTrue("avatar shown", driver.runUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 96));

        ImageView finger = unlock.findViewById(R.id.img_finger);
        // The idle picture is kept by identity, so the failure picture and its end can be told
        // apart by comparing drawables.
        android.graphics.drawable.Drawable idle = finger.getDrawable();
        fingerprints().authenticationFails();
        assertNotSame("the failure picture plays", idle, finger.getDrawable());
        // the user tries again once the failure picture has gone
        assertTrue("the idle picture is back", driver.runUntil(() -> finger.getDrawable() == idle));
        // A failed finger leaves the user on the same unlock screen.
        assertTrue("still waiting for a finger", driver.current == unlock);

        fingerprints().authenticationSucceeds();
        // Home is only asked for after the success picture. The assertion message carries the
        // picture, its running state and the current screen, to show where it stopped.
        boolean home = driver.idleUntil(() -> driver.asked(HomeActivity.class));
        assertTrue("home opens once the success picture has played (shown: " + finger.getDrawable() + ", playing: "
                + ((android.graphics.drawable.Animatable) finger.getDrawable()).isRunning() + ", screen: " + driver.current + ")", home);
        assertTrue(unlock.isFinishing());
        // Pops the home intent so it does not count in later checks.
        shadowOf(driver.app).getNextStartedActivity();

        // "Use password" goes to the login screen.
        FingerprintUnlockActivity again = driver.start(FingerprintUnlockActivity.class, null);
        again.findViewById(R.id.start_screenPwd).performClick();
        driver.run(100);
        assertTrue(driver.current instanceof LoginActivity);
    }

    // The password check before the salary page (launch type 2).
    @Test
    public void passwordCheckOpensSalaryPage() {
        login("2021001", "Axx@2021001");
        String url = "https://in.school.example/zhxy-scps/index.do#/salary/query";
        // Launch type 2 with a URL: the screen titles itself for the salary query and, once the
        // password matches, opens that URL.
        Intent intent = new Intent(driver.app, PasswordVerifyActivity.class)
                .putExtra("KEY_LAUNCH_TYPE", 2).putExtra("KEY_LAUNCH_URL", url);
        PasswordVerifyActivity verify = driver.start(PasswordVerifyActivity.class, intent);
        assertEquals("薪资查询", ((TextView) verify.findViewById(R.id.midTitle_tv)).getText().toString());
        EditText password = verify.findViewById(R.id.edit_password);

        // An empty field only gets a prompt toast.
        verify.findViewById(R.id.btn_query).performClick();
        assertEquals("请输入查询密码", ShadowToast.getTextOfLatestToast());
        // The accepted password is the login password, so a near miss is refused and the screen
        // stays open.
        password.setText("Axx@2021000");
        verify.findViewById(R.id.btn_query).performClick();
        assertEquals("抱歉，您输入的密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());

        password.setText("Axx@2021001");
        verify.findViewById(R.id.btn_query).performClick();
        driver.run(100);
        assertTrue(verify.isFinishing());
        assertTrue(driver.current instanceof WebActivity);
        WebView web = driver.current.findViewById(R.id.webView);
        // The URL reaches the WebView unchanged, fragment included.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    // About: the version, the privacy and liability pages, the manual update check.
    @Test
    public void aboutShowsVersionPagesAndUpToDate() {
        // The server offers no update over version code 2, so the manual check below reports up to
        // date.
        setInstalledVersionCode(2);
        AboutActivity about = driver.start(AboutActivity.class, null);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version_txt)).getText().toString());

        about.findViewById(R.id.tv_privateProtocol).performClick();
        // Each link opens a WebActivity whose WebView's last loaded URL is checked. The About
        // activity object is kept, so its views can still be clicked afterwards.
        driver.run(100);
        assertEquals("https://in.school.example/zhxy-scps/privacy-policy.html",
                shadowOf((WebView) driver.current.findViewById(R.id.webView)).getLastLoadedUrl());
        about.findViewById(R.id.tv_usageAgreement).performClick();
        driver.run(100);
        assertEquals("https://in.school.example/zhxy-scps/liability-protocol.html",
                shadowOf((WebView) driver.current.findViewById(R.id.webView)).getLastLoadedUrl());

        // Clears earlier toasts, so the wait below passes only on a toast from this check.
        ShadowToast.reset();
        about.findViewById(R.id.tv_checkUpdate).performClick();
        assertTrue(driver.runUntil(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast())));
        // No alert is shown at all, which latestAlert reports as null.
        assertNull("no update offered", latestAlert());
    }

    // A newer version: its notes, the download through DownloadService with progress, the install intent.
    @Test
    public void updateDownloadsAndInstalls() {
        // Allows the app to request package installs, so the download can end in an install
        // intent.
        shadowOf(driver.app.getPackageManager()).setCanRequestPackageInstalls(true);
        AboutActivity about = driver.start(AboutActivity.class, null);
        // With the installed version code left at its default, starting About alone brings up the
        // update offer.
        assertTrue("the update is offered on resume", driver.idleUntil(() -> latestAlert() != null));
        AlertDialog dialog = latestAlert();
        assertEquals("1.1：修复登录问题；新增消息中心",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A visible cancel button marks this as an optional update, unlike the forced one in the
        // last test.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the click's service start gets queued.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(driver.app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // Robolectric records a startService intent without running the service. So the test
        // builds DownloadService from that intent and delivers onStartCommand itself, with flags 0
        // and start id 1.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

        // The end of the download shows up as the install activity being asked for. peek leaves
        // the intent in place for the next line to take.
        assertTrue("the install starts", driver.idleUntil(() -> shadowOf(driver.app).peekNextStartedActivity() != null));
        Intent install = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is passed as a content URI rather than a file path.
        assertEquals("content", install.getData().getScheme());
        // Progress appears in a LoadingDialog, picked out from every dialog shown during the test.
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoadingDialog).findFirst().orElse(null);
        assertNotNull("progress shown", progress);
        String shown = ((TextView) progress.findViewById(R.id.progress_content)).getText().toString();
        // The pattern accepts only 1 to 99 percent: a value such as 37% passes, while 0% and 100%
        // fail.
        assertTrue(shown, shown.matches("正在下载：[1-9][0-9]?%"));
        // The download is written as the package name plus _update.apk at the top of external
        // storage.
        File apk = new File(Environment.getExternalStorageDirectory(), driver.app.getPackageName() + "_update.apk");
        assertTrue(apk.length() > 0);
    }

    // A forced update has no cancel button and cannot be dismissed.
    @Test
    public void forcedUpdateCannotBeDismissed() {
        // Version code 0 turns the server's offer into a forced update.
        setInstalledVersionCode(0);
        driver.start(AboutActivity.class, null);
        assertTrue(driver.idleUntil(() -> latestAlert() != null));
        AlertDialog dialog = latestAlert();
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // The negative button is either absent or hidden.
        assertTrue(cancel == null || cancel.getVisibility() != View.VISIBLE);
        // Back does not close the forced dialog, and the app records the update as forced in
        // GlobalVariable.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertTrue(GlobalVariable.isForceUpdate);
    }
}
