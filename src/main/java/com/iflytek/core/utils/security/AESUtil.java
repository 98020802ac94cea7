/*
 * Encrypts strings with AES in CBC mode. A text key is hashed with MD5, and sixteen characters of
 * that hash become a 128-bit key. A fixed IV is used, and ciphertext travels as a hex string.
 * encrypt and decrypt must receive the same key string, and any failure is rethrown as
 * IllegalStateException.
 */
package com.iflytek.core.utils.security;

import com.iflytek.core.utils.EncryptUtils;

import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@Deprecated
public final class AESUtil {

    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
    /**
     * encrypt and decrypt both use this same IV, so changing it makes existing ciphertext
     * undecryptable.
     */
    private static final String iv = "b3abc897b54e4ff1";

    public static String getKey() {
        // Returns a random 36-character UUID string. It is used as key text, not as raw key bytes.
        UUID uuid = UUID.randomUUID();
        String key = uuid.toString();
        return key;
    }

    public static String encrypt(String data, String key) {
        String cipherText = "";
        try {
            // Example: the key string is turned into its lowercased MD5 text, and characters 8
            // through 23 of that text, sixteen ASCII characters, become the sixteen key bytes. A
            // null key is hashed as the text null.
            String aesPwd = EncryptUtils.encryptMD5ToString("" + key).toLowerCase().substring(8, 24);
            SecretKeySpec keyspec = getKey(aesPwd);

            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivSpec);
            // getBytes uses the platform default charset. decrypt rebuilds the text with the same
            // default, so both sides must share it.
            byte[] cipherByte = cipher.doFinal(data.getBytes());
            cipherText = EncryptUtils.bytes2HexString(cipherByte);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return cipherText;
    }

    /**
     * 解密
     */
    public static String decrypt(String data, String key) {
        String originalText = "";
        try {
            String aesPwd = EncryptUtils.encryptMD5ToString("" + key).toLowerCase().substring(8, 24);
            SecretKeySpec keyspec = getKey(aesPwd);

            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivSpec);

            byte[] encrypted = EncryptUtils.hexString2Bytes(data);
            // 解密后
            byte[] original = cipher.doFinal(encrypted);
            originalText = new String(original);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return originalText;

    }

    /**
     * 获取秘钥
     */
    private static SecretKeySpec getKey(String strKey) throws Exception {
        byte[] arrBTmp = strKey.getBytes();
        byte[] arrB = new byte[16]; // 创建一个空的16位字节数组
        // Copies at most 16 bytes. A shorter key is padded with zero bytes and a longer one is
        // cut, so the key is always 128 bits.
        for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
            arrB[i] = arrBTmp[i];
        }
        SecretKeySpec skeyspec = new SecretKeySpec(arrB, "AES");
        return skeyspec;
    }
}
