/*
 * Logs in twice through AppDriver against the server that StandInServer starts. A wrong password
 * must come back with flag false and the server's error message. The right password must come back
 * with flag true and a token under data.token.access_token.
 */
package cn.edu.zalvedor.axx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.edu.zalvedor.axx.testsupport.AppDriver;
import cn.edu.zalvedor.axx.testsupport.StandInServer;

import com.iflytek.global_lib.local.GlobalPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own data source reaches the stand-in campus server over HTTPS. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {
    private final AppDriver driver = new AppDriver();

    @Test
    public void loginReachesTheServerAndKeepsItsToken() throws Exception {
        StandInServer.ensureStarted();
        JSONObject refused = new JSONObject(driver.login("2021001", "wrong"));
        assertFalse(refused.getBoolean("flag"));
        assertEquals("用户名或密码错误", refused.getString("msg"));

        JSONObject accepted = new JSONObject(driver.login("2021001", "Axx@2021001"));
        assertTrue(accepted.getBoolean("flag"));
        String token = accepted.getJSONObject("data").getJSONObject("token").getString("access_token");
        // This is checked straight after login returns, so the login path must already have stored
        // the token and the user code in GlobalPreference.
        assertEquals(token, GlobalPreference.getString(driver.app, "access_token"));
        assertEquals("2021001", GlobalPreference.getString(driver.app, "userCode"));
    }
}
