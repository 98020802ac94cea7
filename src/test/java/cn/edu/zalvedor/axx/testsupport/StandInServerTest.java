package cn.edu.zalvedor.axx.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.net.ssl.HttpsURLConnection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The setting works: with the stand-in server started, HTTPS to the app's login host reaches it
 * (host file + trust store from surefire's argLine), and it checks the RSA-encrypted password,
 * the SMS code and the access token.
 */
public class StandInServerTest {

    private static final String INFO = "https://in.campus.example/zhxy-information/mobile/";

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureStarted();
    }

    @Test
    public void passwordLoginIssuesATokenThatLaterCallsCarry() throws Exception {
        JsonObject wrong = post(INFO + "getToken.do", "userCode", "2021001", "password", encrypt("wrong-password"));
        assertFalse(wrong.get("flag").getAsBoolean());
        assertEquals("用户名或密码错误", wrong.get("msg").getAsString());

        JsonObject ok = post(INFO + "getToken.do", "userCode", "2021001", "password", encrypt("Axx@2021001"));
        assertTrue(ok.get("flag").getAsBoolean());
        JsonObject token = ok.getAsJsonObject("data").getAsJsonObject("token");
        assertEquals("1", token.get("userType").getAsString());
        String accessToken = token.get("access_token").getAsString();

        String count = "https://in.campus.example/zhxy-scps/msgCenter/notReadCount.do";
        JsonObject unread = post(count, "access_token", accessToken, "_userType", "1");
        assertEquals(3, unread.getAsJsonObject("data").get("count").getAsInt());
        assertEquals("S0010011", post(count, "access_token", "not-issued", "_userType", "1").get("code").getAsString());
    }

    @Test
    public void smsCodeLoginAcceptsTheCodeSentOnce() throws Exception {
        assertTrue(post(INFO + "sms.do", "phoneNo", "13800000001").get("flag").getAsBoolean());
        String code = JsonParser.parseString(StandInServer.get("/_standin/sms?phoneNo=13800000001"))
                .getAsJsonObject().getAsJsonObject("data").get("code").getAsString();

        JsonObject ok = post(INFO + "getToken.do", "userCode", "13800000001", "password", code, "loginType", "verificationCode");
        assertEquals("2021001", ok.getAsJsonObject("data").getAsJsonObject("token").get("userCode").getAsString());
        JsonObject again = post(INFO + "getToken.do", "userCode", "13800000001", "password", code, "loginType", "verificationCode");
        assertFalse(again.get("flag").getAsBoolean());
    }

    /** A form POST as the app's VolleyHelper sends it; the JSON answer. */
    private static JsonObject post(String url, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("charset", "utf-8");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("application/json;charset=UTF-8", c.getContentType());
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** What the app's RSAUtils.publicEncrypt does with the project's public key. */
    private static String encrypt(String plain) throws Exception {
        String b64 = new String(Files.readAllBytes(new File("stubs/server/data/rsa_public_key.txt").toPath()),
                StandardCharsets.US_ASCII).trim();
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(b64)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }
}
