/*
 * String.valueOf lets any object be logged; a null message prints "null".
 */
package com.ck.sdk.utils;

import android.util.Log;

public class LogUtil {

    /** Logs msg at info level under tag. */
    public static void iT(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
