/*
 * Encoding emits standard Base64; decoding uses the MIME decoder, which skips line breaks and
 * other characters outside the alphabet.
 */
package com.iflytek.core.utils.security;

/**
 * Base64 (RFC 2045 alphabet, no line breaks).
 */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
