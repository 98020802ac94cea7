package cn.edu.zalvedor.axx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.EditText;

import cn.edu.zalvedor.axx.activity.GeTuiLauncherActivity;
import cn.edu.zalvedor.axx.activity.HomeActivity;
import cn.edu.zalvedor.axx.activity.LoginActivity;
import cn.edu.zalvedor.axx.activity.SplashActivity;
import cn.edu.zalvedor.axx.activity.WebActivity;
import cn.edu.zalvedor.axx.config.GlobalVariable;
import cn.edu.zalvedor.axx.service.DemoPushService;
import cn.edu.zalvedor.axx.testsupport.AppDriver;
import cn.edu.zalvedor.axx.testsupport.StandInServer;
import cn.edu.zalvedor.axx.util.PreferenceManager;

import com.iflytek.global_lib.local.GlobalPreference;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;

/**
 * Push: its initialisation, the user's alias, a push that opens the app, the IM push flag.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
        driver = new AppDriver();
        PreferenceManager.getInstance().setAgreeResponsePrivacy(true);
        // A device with its storage mounted: home's update check keeps the package there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PushManager.getInstance().unBindAlias(driver.app, PushManager.getInstance().getBoundAlias(driver.app), true);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** Starts the app as its launcher does and logs in on the login screen it shows; returns once home is asked for. */
    private void login(String userCode, String password) {
        driver.start(SplashActivity.class, null);
        assertTrue(driver.runUntil(() -> driver.current instanceof LoginActivity));
        Activity login = driver.current;
        ((EditText) login.findViewById(R.id.name_et)).setText(userCode);
        ((EditText) login.findViewById(R.id.psw_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        assertTrue("login opens home", driver.idleUntil(() -> driver.asked(HomeActivity.class)));
        shadowOf(driver.app).getNextStartedActivity();
    }

    // Push starts with DemoPushService; a login binds the user's code as the alias, a logout unbinds it.
    @Test
    public void pushInitialisedAliasBoundAtLoginAndUnboundAtLogout() throws Exception {
        assertEquals(DemoPushService.class, PushManager.getInstance().getPushService());
        driver.app.getPackageManager().getServiceInfo(new ComponentName(driver.app, DemoPushService.class), 0);
        assertNull(PushManager.getInstance().getBoundAlias(driver.app));

        login("2021001", "Axx@2021001");
        assertEquals("2021001", PushManager.getInstance().getBoundAlias(driver.app));

        // The user logs out from a web page of the app (its JS bridge's reEnter).
        WebActivity.loadUrl(driver.app, "https://portal.campus.example/zhxy-scps/index.do#/account/main");
        driver.followStartedActivity();
        WebView web = driver.current.findViewById(R.id.webView);
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method reEnter = bridge.getClass().getMethod("reEnter", String.class);
        reEnter.setAccessible(true);
        reEnter.invoke(bridge, "");
        assertTrue(driver.runUntil(() -> driver.current instanceof LoginActivity));
        assertNull(PushManager.getInstance().getBoundAlias(driver.app));
        assertEquals("", GlobalPreference.getString(driver.app, "access_token"));
    }

    // A push opened by the user goes through Splash to home, which opens the message page.
    @Test
    public void pushOpensAppOnMessagePage() {
        login("2021001", "Axx@2021001");
        driver.start(GeTuiLauncherActivity.class, null);
        assertTrue(driver.runUntil(() -> driver.current instanceof WebActivity));
        WebView web = driver.current.findViewById(R.id.webView);
        assertEquals("https://in.school.example/dist-scps/#/message/index", shadowOf(web).getLastLoadedUrl());
        assertFalse("the push is consumed", GlobalVariable.isMobFromPush);
    }

    // An IM push's intent marks the start as an IM push; home opens on the messages tab.
    @Test
    public void imPushOpensMessagesTab() {
        login("2021001", "Axx@2021001");
        Intent push = new Intent(driver.app, SplashActivity.class)
                .putExtra("f", "2021002").putExtra("t", "2021001").putExtra("m", "msg-1");
        driver.start(SplashActivity.class, push);
        assertTrue(GlobalVariable.isImFromPush);
        assertTrue(driver.runUntil(() -> driver.current instanceof HomeActivity));
        TabLayout tabs = driver.current.findViewById(R.id.tabs);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertFalse(GlobalVariable.isImFromPush);
    }
}
