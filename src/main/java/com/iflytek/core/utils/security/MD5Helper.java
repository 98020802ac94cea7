package com.iflytek.core.utils.security;

import com.iflytek.core.utils.EncryptUtils;

import java.io.File;

public class MD5Helper {

    private MD5Helper() {
    }

    /**
     * @param file 需要加密的文件
     * @return MD5加密的字符串
     */
    public static final String md5EncodeFile(File file) {
        return EncryptUtils.encryptMD5File2String(file);
    }

    /**
     * @param message 加密关键字
     * @return MD5加密的字符串
     */
    public static final String md5Encode(String message) {
        return EncryptUtils.encryptMD5ToString(message);
    }


}
