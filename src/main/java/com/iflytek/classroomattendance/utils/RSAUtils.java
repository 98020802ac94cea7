package com.iflytek.classroomattendance.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（RSA/ECB/PKCS1Padding），提交给服务器的密码用它加密，结果为 Base64 文本。
 */
public class RSAUtils {

    private static final String ALGORITHM = "RSA/ECB/PKCS1Padding";
    private static final String KEY_ALGORITHM = "RSA";

    /** 服务器公钥（Base64 编码的 X.509） */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApAXw5qUtNLaUXfEr5oFGuU/inEl1wzEp/PtcZsJnwUR9L1luZWMFsXsEbNXfNCBeqBpJZpA6tWk1t37cLBIQXcp3AZHdYQLMMm5KWxBQCKun4J9YlDY2ITO2iiZUIjfr592OtmTqxgX+75GDczpVD/XUfknenTpyaB3UIRY3v+AaRtesiz2f9ShtotsMRfjJRUSqQF6F7CaqtPyPA2tsKWIyQen8XA1tos9TxD6WbwRAEShYMb23SzqVsasuQV79tbAdt8jBa2vM+DazSHHrrQ8lxXHHdtsIqpBarfm/Ofxn9bJDOrFfy7LFZMm+UaiXUX9dfBjFI7+60nuIUNH5WwIDAQAB";

    /**
     * 公钥加密
     *
     * @param data 明文
     * @return Base64 编码的密文，加密失败时返回 null
     */
    public static String publicEncrypt(String data) {
        try {
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
            PublicKey publicKey = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
