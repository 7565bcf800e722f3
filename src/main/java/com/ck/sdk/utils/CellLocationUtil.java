/*
 * getCellInfo always returns null, so callers never get a CellInfo.
 */
package com.ck.sdk.utils;

import android.content.Context;

import com.ck.sdk.bean.CellInfo;

public class CellLocationUtil {

    public static CellInfo getCellInfo(Context context) {
        return null;
    }
}
