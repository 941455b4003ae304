/*
 * Converts bytes to and from Base64 text with android.util.Base64 and NO_WRAP, so encoded text
 * carries no line breaks.
 */
package com.dalterio.open.common;

import android.util.Base64;

/**
 * Base64 without line breaks.
 */
public class EncodeUtils {

    public static String base64Encode2String(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String input) {
        return Base64.decode(input, Base64.NO_WRAP);
    }
}
