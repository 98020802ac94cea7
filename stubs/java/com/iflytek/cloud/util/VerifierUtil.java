// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud.util): helpers for identity verification.
package com.iflytek.cloud.util;

import java.security.SecureRandom;

public class VerifierUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A random password of {@code length} digits, no digit twice in a row. */
    public static String generateNumberPassword(int length) {
        StringBuilder sb = new StringBuilder(length);
        int last = -1;
        while (sb.length() < length) {
            int d = RANDOM.nextInt(10);
            if (d == last) continue;
            sb.append(d);
            last = d;
        }
        return sb.toString();
    }
}
