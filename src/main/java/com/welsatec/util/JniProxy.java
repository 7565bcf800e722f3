/*
 * Static facade that native game code can call for platform data and services. The constructor
 * must run first, because it stores the activity, the listener and the app's manifest meta-data
 * bundle in static fields that every other method reads. Device, package, storage and settings
 * queries go straight to Android APIs. Purchases, analytics events, achievements, leaderboards,
 * ads and game requests are forwarded to the OnJniListener.
 */
package com.welsatec.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ck.sdk.CKSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class JniProxy {
    private static String TAG = "JniProxy";
    private static Activity mActivity = null;
    private static Bundle mBundle = null;
    private static ApplicationInfo mApplicationInfo = null;
    private static OnJniListener mListener = null;

    /**
     * Each new instance replaces the shared static state. If the package lookup fails, only an
     * error is logged and mBundle stays null.
     */
    public JniProxy(Activity activity, OnJniListener listener) {
        mActivity = activity;
        mListener = listener;
        try {
            mApplicationInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            // metaData holds the manifest meta-data entries read by GetMetaInt, GetMetaBoolean and
            // GetMetaString.
            mBundle = mApplicationInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "init application info failed.");
            e.printStackTrace();
        }
    }

    /**
     * Following Bundle defaults, a missing key gives 0 here, false from GetMetaBoolean and null
     * from GetMetaString.
     */
    public static int GetMetaInt(String name) {
        return mBundle.getInt(name);
    }

    public static boolean GetMetaBoolean(String name) {
        return mBundle.getBoolean(name);
    }

    public static String GetMetaString(String name) {
        return mBundle.getString(name);
    }

    /**
     * A failed lookup reaches the caller as the checked NameNotFoundException.
     */
    public static String GetVersionName() throws PackageManager.NameNotFoundException {
        return mActivity.getPackageManager().getPackageInfo(GetPackageName(), 0).versionName;
    }

    public static String GetPackageName() {
        return mActivity.getPackageName();
    }

    public static String GetResourcePath() {
        return mActivity.getApplication().getPackageResourcePath();
    }

    public static String GetStoragePath() {
        return mActivity.getApplication().getExternalFilesDir(null).getAbsolutePath();
    }

    public static String GetLanguage() {
        return Locale.getDefault().toString();
    }

    /**
     * Forwards to the listener, where the purchase flow runs and its result is handled.
     */
    public static void StartIap(int iapId) {
        mListener.onStartIap(iapId);
    }

    public static String GetIP() {
        // Picks one of two fixed address strings by CKSDK channel; channel 12 and every channel
        // other than 17 get the same one.
        if (12 == CKSDK.getInstance().getCurrChannel()) {
            return "203.0.113.10";
        } else if (17 == CKSDK.getInstance().getCurrChannel()) {
            return "203.0.113.20";
        } else {
            return "203.0.113.10";
        }
    }

    public static void EventRecord(String event) {
        mListener.onEventRecord(event);
    }

    public static void EventRecord(String group, String msg) {
        mListener.onEventRecord(group, msg);
    }

    public static void EventRecordBegin(String event) {
        mListener.onEventRecordBegin(event);
    }

    public static void EventRecordEnd(String event) {
        mListener.onEventRecordEnd(event);
    }

    public static String GetDeviceId() {
        // Reads this device's Settings.Secure android_id value.
        return Settings.Secure.getString(mActivity.getApplicationContext().getContentResolver(), "android_id");
    }

    public static String GetDate() {
        // Formats the current local date as eight digits, year then month then day, with no
        // separators.
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
    }

    public static String GetDeviceImsi() {
        // Returns the SIM operator code from getSimOperator, not a subscriber id.
        return ((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
    }

    public static String GetSimSerialNumber() {
        return "";
    }

    public static void ShowAppPage(String pkg) {
        try {
            // Opens the store page through a market URI; when no app can handle it, the exception
            // is swallowed and nothing happens.
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
        }
    }

    public static void RateGame() {
        // Opens the store page for this app's own package.
        ShowAppPage(GetPackageName());
    }

    public static void SendAddress(String domain, String host, String port) {
        mListener.onSendAddress(domain, host, port);
    }

    public static void SubmitAchievement(String achievement, float percent) {
        mListener.onSubmitAchievement(achievement, percent);
    }

    public static void SubmitLeaderBoard(String leaderBoard, int value) {
        mListener.onSubmitLeaderBoard(leaderBoard, value);
    }

    public static boolean OnRequest(int requestId) {
        return mListener.onGameRequest(requestId);
    }

    public static void InterstitialAd() {
        mListener.onInterstitialAd();
    }

    @SuppressLint("InlinedApi")
    public static boolean IsAirplaneModeOn() {
        // Reads the airplane_mode_on setting; any nonzero value counts as on.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            if (Settings.System.getInt(mActivity.getContentResolver(), "airplane_mode_on", 0) == 0) {
                return false;
            }
            return true;
        } else if (Settings.System.getInt(mActivity.getContentResolver(), "airplane_mode_on", 0) == 0) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean IsNetworkAvailable() {
        // Delegates to NetworkConnect.isNetworkConnected with the stored activity.
        return NetworkConnect.isNetworkConnected(mActivity);
    }

    public static boolean IsAppInstalled(String pkg) {
        PackageInfo packInfo = null;
        try {
            // A missing package throws NameNotFoundException, which leaves packInfo null so the
            // method returns false.
            packInfo = mActivity.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packInfo != null;
    }
}
