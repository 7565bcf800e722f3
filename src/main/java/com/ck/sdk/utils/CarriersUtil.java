/*
 * Picks a carrier SDK type string from the SIM operator code, and also gives a fixed phone number
 * and the app's version name. Operator codes are matched by prefix to mobile, unicom or telecom.
 * When an AbstractSDKType is passed, it chooses the string for that carrier. Without one, a
 * default constant is used. Any case that is not recognised ends up as mobile.
 */
package com.ck.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ck.sdk.AbstractSDKType;

/**
 * 运营商工具类，做运营商类型，运营商版本判断
 */
public class CarriersUtil {
    /**
     * Joins carrier and SDK names, so CHINA_MOBILE_MM is "CMCC_MM".
     */
    public final static String JOIN_STR = "_";
    public final static String CHINA_MOBILE = "CMCC";// 中国移动
    public final static String CHINA_UNICOM = "CUCC";// 中国联通
    public final static String CHINA_TELECOM = "CTCC";// 中国电信

    public final static String CHINA_TELECOM_EGAME = CHINA_TELECOM
            + JOIN_STR + "EGAME";// 电信SDK
    public final static String CHINA_UNICOM_WO = CHINA_UNICOM + JOIN_STR
            + "WO";// 联通沃商店
    public final static String CHINA_MOBILE_ANDGAME = CHINA_MOBILE
            + JOIN_STR + "ANDGAME";// 移动基地SDK
    public final static String CHINA_MOBILE_MM = CHINA_MOBILE + JOIN_STR
            + "MM";// 移动MM SDK

    public final static String CHINA_TELECOM_CTE = CHINA_TELECOM
            + JOIN_STR + "CTE";//电信SDK
    public final static String CHINA_UNICOM_KD = CHINA_UNICOM
            + JOIN_STR + "KD";//联通SDK


    /**
     * 获取运营商类型
     *
     * @param sdktype 获取SDK类型接口
     */
    public static String getCarriersType(Context context, AbstractSDKType sdktype) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String carriersType = null;
        // getSimOperator is called again for each prefix test below, not cached.
        if (telManager.getSimOperator() != null) {
            // Prefixes are tested in order, so a code starting "46001" matches the unicom branch
            // and, with a null sdktype, gives "CUCC_WO".
            if (telManager.getSimOperator().startsWith("46000") || telManager.getSimOperator().startsWith("46002")
                    || telManager.getSimOperator().startsWith("46007") || telManager.getSimOperator().startsWith("898600")) {// 中国移动
                carriersType = sdktype == null ? CHINA_MOBILE_MM : sdktype.getCMCCSDKType(context);
            } else if (telManager.getSimOperator().startsWith("46001") || telManager.getSimOperator().startsWith("46006")) {// 中国联通
                carriersType = sdktype == null ? CHINA_UNICOM_WO : sdktype.getCUCCSDKType(context);
            } else if (telManager.getSimOperator().startsWith("46003") || telManager.getSimOperator().startsWith("46005")
                    || telManager.getSimOperator().startsWith("46008") || telManager.getSimOperator().startsWith("46009")
                    || telManager.getSimOperator().startsWith("46010") || telManager.getSimOperator().startsWith("46011")) {// 中国电信
                carriersType = sdktype == null ? CHINA_TELECOM_EGAME : sdktype.getCTCCSDKType(context);
            } else {
                // A code that matches none of the listed prefixes is treated like mobile.
                carriersType = sdktype == null ? CHINA_MOBILE_MM : sdktype.getCMCCSDKType(context);
            }
        }


        // 未识别到运营商时按中国移动处理
        if (carriersType == null) {
            // Covers a null operator code, and also an sdktype method that returned null.
            carriersType = sdktype == null ? CHINA_MOBILE_MM : sdktype.getCMCCSDKType(context);
        }

        return carriersType;
    }


    /**
     * 手机号码，当前始终返回空字符串
     */
    public static String getSIMNumber(Context context) {

        // Callers get "" no matter what the SIM or permissions are.
        return "";
    }

    /**
     * 获取软件版本号
     */
    public static String getVersion(Context context) {
        // Stays "" when the lookup throws.
        String versionName = "";
        String pkName = context.getPackageName();
        try {
            // Uses flags 0, so only basic package info is loaded; any failure is logged and the
            // method returns "".
            versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("CKSDK", "CarriersUtil getVersion() NameNotFoundException:", e);
        } catch (Throwable t) {
            Log.i("CKSDK", "CarriersUtil getVersion() Throwable:", t);
        }
        return versionName;
    }
}
