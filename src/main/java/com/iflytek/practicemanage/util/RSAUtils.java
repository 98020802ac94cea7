package com.iflytek.practicemanage.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密工具：用服务器的公钥加密登录密码
 */
public class RSAUtils {

    private static final String ALGORITHM = "RSA/ECB/PKCS1Padding";
    /** 公钥（Base64，X.509） */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApAXw5qUtNLaUXfEr5oFGuU/inEl1wzEp/PtcZsJnwUR9L1luZWMFsXsEbNXfNCBeqBpJZpA6tWk1t37cLBIQXcp3AZHdYQLMMm5KWxBQCKun4J9YlDY2ITO2iiZUIjfr592OtmTqxgX+75GDczpVD/XUfknenTpyaB3UIRY3v+AaRtesiz2f9ShtotsMRfjJRUSqQF6F7CaqtPyPA2tsKWIyQen8XA1tos9TxD6WbwRAEShYMb23SzqVsasuQV79tbAdt8jBa2vM+DazSHHrrQ8lxXHHdtsIqpBarfm/Ofxn9bJDOrFfy7LFZMm+UaiXUX9dfBjFI7+60nuIUNH5WwIDAQAB";

    private RSAUtils() {
    }

    /**
     * 公钥加密，结果为 Base64 文本；加密失败时为空串
     */
    public static String publicEncrypt(String source) {
        try {
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(source.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
