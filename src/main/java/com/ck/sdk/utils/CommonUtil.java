/*
 * Formats fen prices for display; for non-negative input, 5 gives "0.05" and 1999 gives "19.99".
 */
package com.ck.sdk.utils;

import java.util.Locale;

public class CommonUtil {

    /** A price in fen as yuan with two decimals: 3000 gives "30.00". */
    public static String intTo2Point(int fen) {
        return String.format(Locale.US, "%d.%02d", fen / 100, fen % 100);
    }
}
