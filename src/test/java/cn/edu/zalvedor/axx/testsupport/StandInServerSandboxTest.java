package cn.edu.zalvedor.axx.testsupport;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** From inside the Robolectric sandbox, the server starts (once) and answers over HTTPS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, manifest = Config.NONE, sdk = 35)
public class StandInServerSandboxTest {

    @Test
    public void aTokenItNeverIssuedIsNotValid() throws Exception {
        StandInServer.ensureStarted();
        URL url = new URL("https://in.campus.example/zhxy-information/mobile/valid.do?access_token=abc&userCode=2021001");
        HttpsURLConnection c = (HttpsURLConnection) url.openConnection();
        try (InputStream in = c.getInputStream()) {
            assertEquals("{\"flag\":true,\"code\":\"200\",\"msg\":\"token无效\",\"data\":{\"valid\":false}}",
                    new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
