/*
 * RSA with PKCS#1 v1.5 padding for short strings, such as the AES key from EncryptionService.
 * encrypt loads a PEM public key from the app assets and returns Base64 ciphertext. decrypt loads
 * a PKCS#8 private key from the assets and reverses it. Both key files are read again on every
 * call.
 */
package com.iflytek.core.utils.security;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密工具
 *
 */
public class RSAUtil {

    private static String ALGORITHM = "RSA/ECB/PKCS1Padding";// 加密的算法
    private static String KEY_ALGORITHM = "RSA";// 加密的算法
    private static int KEYSIZE = 512; // 密钥长度
    private static String PUBLIC_KEY_FILE = "rsa_public_key.pem"; // 公钥文件位置
    private static String PRIVATE_KEY_FILE = "pkcs8_private_key.pem"; // 私钥文件位置
    /**
     * Regex that matches a PEM boundary line, for example -----BEGIN PUBLIC KEY----- or its END
     * line, so both can be stripped before Base64 decoding.
     */
    private static String PPUBLIC_KEY_CERT = "-----\\w+ PUBLIC KEY-----";
    private static String PRIVATE_KEY_CERT = "-----\\w+ PRIVATE KEY-----";

    /**
     * 加密
     */
    public static String encrypt(String source, Context context) throws Exception {
        PublicKey publicKey = readPublicKey(context);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);// 设置为加密模式，用公钥加密
        byte[] b = source.getBytes();
        // PKCS#1 padding caps the input at the key size in bytes minus 11. With a 512-bit key that
        // limit is 53 bytes, enough for a 36-character UUID key.
        byte[] b1 = cipher.doFinal(b);

        return Base64.encode(b1);
    }

    /**
     * 获取公钥
     */
    private static PublicKey readPublicKey(Context context) throws InvalidKeySpecException, NoSuchAlgorithmException, IOException {
        InputStream is = context.getAssets().open(PUBLIC_KEY_FILE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i;
        // Reads the whole asset into memory one byte at a time before decoding.
        while ((i = is.read()) != -1) {
            baos.write(i);
        }
        is.close();
        baos.close();
        // Once the boundary lines and newlines are removed, only the Base64 body remains. It
        // decodes to DER bytes in X.509 SubjectPublicKeyInfo form.
        byte[] bytes = Base64.decode(baos.toString().replaceAll(PPUBLIC_KEY_CERT, "").replace("\n", "").getBytes());
        KeyFactory factory = KeyFactory.getInstance(KEY_ALGORITHM);
        return factory.generatePublic(new X509EncodedKeySpec(bytes));
    }

    /**
     * 获取私钥匙
     */
    private static PrivateKey readPrivateKey(Context context) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        InputStream is = context.getAssets().open(PRIVATE_KEY_FILE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i;
        while ((i = is.read()) != -1) {
            baos.write(i);
        }
        is.close();
        baos.close();
        byte[] bytes = Base64.decode(baos.toString().replaceAll(PRIVATE_KEY_CERT, "").replace("\n", "").getBytes());
        KeyFactory factory = KeyFactory.getInstance(KEY_ALGORITHM);
        // The private key file must hold a PKCS#8 key, the format PKCS8EncodedKeySpec expects.
        return factory.generatePrivate(new PKCS8EncodedKeySpec(bytes));
    }

    /**
     * 解密
     */
    public static String decrypt(String cryptograph, Context context) throws Exception {
        PrivateKey privateKey = readPrivateKey(context);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] byte_encode2 = Base64.decode((cryptograph.getBytes()));// cryptograph 为 Base64 编码的密文
        byte[] byte_decode = cipher.doFinal(byte_encode2);
        // The decrypted bytes are turned into a String with the platform default charset, matching
        // the getBytes call in encrypt.
        return new String(byte_decode);
    }

}
