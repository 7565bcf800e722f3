package com.ck.sdk.utils;

public class CommonUtil {

    /** A price in fen as yuan with two decimals: 3000 gives "30.00". */
    public static String intTo2Point(int fen) {
        return fen / 100 + "." + (fen % 100 < 10 ? "0" : "") + fen % 100;
    }
}
