/*
 * Hashes the bytes and writes each digest byte as two hex digits, high nibble first, giving 32
 * characters. It returns null if the digest cannot be made.
 */
package com.melvitia.iBeauty.utils.WeChat.payment;

import java.security.MessageDigest;

/**
 * MD5 digest as lower-case hex, used for the WeChat pay nonce and signature.
 */
public final class MD5 {

    private MD5() {
    }

    public static String getMessageDigest(byte[] buffer) {
        char[] hexDigits = "0123456789abcdef".toCharArray();
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
            char[] str = new char[md.length * 2];
            int k = 0;
            for (byte b : md) {
                // On a negative byte, the >>> 4 shift sign-extends, but & 0xf keeps only the high
                // nibble. For example, 0xA5 gives 'a' and then '5'.
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }
}
