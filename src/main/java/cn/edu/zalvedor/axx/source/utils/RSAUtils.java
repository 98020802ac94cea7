/*
 * Encrypts text with one fixed RSA public key and returns the ciphertext as Base64 text. Each
 * public method builds a new Cipher, initialises it with the key from getPublicKey, encrypts the
 * UTF-8 bytes and encodes the result. publicEncrypt encrypts the whole input as a single block,
 * while publicEncrypt2 splits it into 245-byte blocks and joins the encrypted blocks. Any
 * exception is printed and turned into an empty string.
 */
package cn.edu.zalvedor.axx.source.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密：登录密码（publicEncrypt）和运动数据上传的字段（publicEncrypt2）在发送前加密，
 * 服务端用私钥解密。结果为 Base64 文本。
 */
public class RSAUtils {

    /**
     * PKCS#1 padding takes 11 bytes of each block, so a 256-byte (2048-bit) modulus leaves the 245
     * bytes used as MAX_ENCRYPT_BLOCK.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /** 服务端公钥（X.509，Base64） */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApAXw5qUtNLaUXfEr5oFGuU/inEl1wzEp/PtcZsJnwUR9L1luZWMFsXsEbNXfNCBeqBpJZpA6tWk1t37cLBIQXcp3AZHdYQLMMm5KWxBQCKun4J9YlDY2ITO2iiZUIjfr592OtmTqxgX+75GDczpVD/XUfknenTpyaB3UIRY3v+AaRtesiz2f9ShtotsMRfjJRUSqQF6F7CaqtPyPA2tsKWIyQen8XA1tos9TxD6WbwRAEShYMb23SzqVsasuQV79tbAdt8jBa2vM+DazSHHrrQ8lxXHHdtsIqpBarfm/Ofxn9bJDOrFfy7LFZMm+UaiXUX9dfBjFI7+60nuIUNH5WwIDAQAB";

    /** 2048 位密钥、PKCS1 填充时一块最多加密的字节数 */
    private static final int MAX_ENCRYPT_BLOCK = 245;

    /**
     * 加密一段短文本（如密码），一块完成
     */
    public static String publicEncrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
            // Input longer than one block makes doFinal throw, and the catch below then returns
            // "", so text of unknown length goes through publicEncrypt2.
            return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 加密任意长度的文本：按块加密后拼接
     */
    public static String publicEncrypt2(String data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
            byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The extra `offset == 0` test makes an empty input still encrypt one zero-length
            // block. Example: 500 bytes gives blocks of 245, 245 and 10, which for a 2048-bit key
            // become three 256-byte ciphertexts, 768 bytes before Base64.
            for (int offset = 0; offset < bytes.length || offset == 0; offset += MAX_ENCRYPT_BLOCK) {
                int len = Math.min(MAX_ENCRYPT_BLOCK, bytes.length - offset);
                // doFinal returns the cipher to its initialised state, so the same instance
                // encrypts every block.
                out.write(cipher.doFinal(bytes, offset, len));
            }
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The Base64 X.509 key text is decoded and rebuilt on every call; nothing is cached.
     */
    private static PublicKey getPublicKey() throws Exception {
        byte[] keyBytes = Base64.getDecoder().decode(PUBLIC_KEY);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }
}
