/*
 * Reads the device id through TelephonyManager, turning both a null id and a refused permission
 * into an empty string.
 */
package com.ck.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtil {

    /** The device's IMEI, or "" where the system does not give it to the app. */
    public static String getIMEI(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String imei = telManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
