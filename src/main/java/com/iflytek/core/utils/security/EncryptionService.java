/*
 * Encrypts a string in two layers. A fresh random key encrypts the data with AES, and that key is
 * then encrypted with the RSA public key from the app assets. Both travel together in an
 * EncryptionVO. decrypt pairs with encrypt (AESUtil) and decryptData pairs with encryptData
 * (EncryptUtils); each first recovers the key with the RSA private key.
 */
package com.iflytek.core.utils.security;

import android.content.Context;

import com.iflytek.core.utils.EncryptUtils;

public class EncryptionService {

    @Deprecated
    public static EncryptionVO encrypt(String data, Context context) {
        // 使用AES加密数据
        String key = AESUtil.getKey();
        String content = AESUtil.encrypt(data, key);
        // 使用RSA加秘钥
        try {
            key = RSAUtil.encrypt(key, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new EncryptionVO(key, content);
    }

    public static EncryptionVO encryptData(String data, Context context) {
        // 使用AES加密数据
        String key = EncryptUtils.getKey();

        // The key string goes through EncryptUtils.getAESKey before use. decryptData applies the
        // same getAESKey step and hex decoding to reverse it.
        String result = EncryptUtils.encryptAES2HexString(data.getBytes(), EncryptUtils.getAESKey(key));
        // 使用RSA加秘钥
        try {
            key = RSAUtil.encrypt(key, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new EncryptionVO(key, result);
    }

    @Deprecated
    public static String decrypt(EncryptionVO encryptionVO, Context context) {
        // 使用RSA解密
        String key = encryptionVO.getKey();
        try {
            key = RSAUtil.decrypt(key, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 使用AES解密
        String data = AESUtil.decrypt(encryptionVO.getData(), key);
        return data;

    }

    public static String decryptData(EncryptionVO encryptionVO, Context context) {
        // 使用RSA解密
        String key = encryptionVO.getKey();
        try {
            key = RSAUtil.decrypt(key, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 使用AES解密
        String data = new String(EncryptUtils.decryptAES(EncryptUtils.hexString2Bytes(encryptionVO.getData()), EncryptUtils.getAESKey(key)));
        return data;

    }

}
