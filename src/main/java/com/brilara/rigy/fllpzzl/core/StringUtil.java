/*
 * Helpers for decoding level lines: Base64 to text, and a repeating-key XOR over characters.
 */
package com.brilara.rigy.fllpzzl.core;

import android.util.Base64;

public final class StringUtil {
    public static String KEY = "12345678901234567";

    /**
     * The bytes become text in the platform default charset.
     */
    public static String decodeBase64(String in) {
        return new String(Base64.decode(in, Base64.DEFAULT));
    }

    public static String xorDecrypt(String in, String key) {
        if (in == null)
            return null;
        try {
            char[] keyChars = key.toCharArray();
            char[] inChars = in.toCharArray();
            int inCharLen = inChars.length;
            int keyLen = keyChars.length;
            char[] output = new char[inCharLen];

            // Key characters cycle by index mod key length, and XOR undoes itself: 65 ^ 66 = 3 and
            // 3 ^ 66 = 65. A zero-length key throws here, and the catch returns null.
            for (int i = 0; i < inCharLen; ++i) {
                output[i] = (char) (inChars[i] ^ keyChars[i % keyLen]);
            }
            return new String(output);
        } catch (Exception ex){
            return null;
        }

    }
}
