/*
 * Base64-encodes bytes on a single line, with no line breaks.
 */
package com.baidu.gamesdk.pay;

import android.util.Base64;

/**
 * Base64编码（不换行）。
 */
public class Encoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
