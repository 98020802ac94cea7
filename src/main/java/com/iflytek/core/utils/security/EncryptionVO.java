package com.iflytek.core.utils.security;

/**
 * Data encrypted with a key, and that key (itself encrypted).
 */
public class EncryptionVO {
    private final String key;
    private final String data;

    public EncryptionVO(String key, String data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public String getData() {
        return data;
    }
}
