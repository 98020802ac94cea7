/*
 * Computes MD5 digests of strings and files as uppercase hex, converts between bytes and hex text,
 * makes random 16-character keys, and runs AES in ECB mode with PKCS5 padding. Encryption returns
 * hex, but decryption takes and returns raw bytes. A round trip therefore passes the cipher text
 * through hexString2Bytes before decryptAES.
 */
package com.iflytek.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 digests, hex strings and AES (ECB, PKCS5 padding) with 16-byte keys.
 */
public class EncryptUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private EncryptUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String encryptMD5ToString(String data) {
        // The string is encoded with the platform default charset; the 16-byte digest always gives
        // 32 hex characters.
        return bytes2HexString(md5(data.getBytes()));
    }

    public static String encryptMD5File2String(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            return bytes2HexString(digest.digest());
        } catch (IOException | GeneralSecurityException e) {
            // A missing or unreadable file yields the empty string instead of an exception.
            return "";
        }
    }

    public static String bytes2HexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift sign-extends negative bytes, so the mask keeps only the high nibble: byte
            // 0xA3 (-93) gives index 10, 'A', and its low nibble 3 gives "A3".
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    public static byte[] hexString2Bytes(String hex) {
        // Each pair of characters makes one byte, in either letter case; with an odd length the
        // last character is ignored, and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * A random key of 16 letters and digits.
     */
    public static String getKey() {
        SecureRandom random = new SecureRandom();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            // Each of the 16 characters is drawn uniformly from the 62 letters and digits.
            key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    public static byte[] getAESKey(String key) {
        return key.getBytes();
    }

    public static String encryptAES2HexString(byte[] data, byte[] key) {
        return bytes2HexString(aes(Cipher.ENCRYPT_MODE, data, key));
    }

    public static byte[] decryptAES(byte[] data, byte[] key) {
        return aes(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] aes(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // AES needs a 16, 24 or 32-byte key; getAESKey of a getKey string gives 16 bytes under
            // UTF-8.
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            // Padding always adds 1 to 16 bytes, so 20 bytes of data encrypt to 32 bytes, which is
            // 64 hex characters.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
