/*
 * Checks JniProxy's static answers to the engine against Robolectric's shadowed settings, package
 * manager, telephony and connectivity. It also checks that engine calls reach GameActivity's
 * OnJniListener methods in order, and it checks CarriersUtil's operator rules and the
 * SmsIAPListener and Iap item tables.
 */
package com.racergame.cityracing3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ck.sdk.AbstractSDKType;
import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.CarriersUtil;
import com.welsatec.isp.SmsIAPListener;
import com.welsatec.util.Iap;
import com.welsatec.util.JniProxy;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class JniProxyTest extends GameTest {

    private void setSimOperator(String operator) {
        // Sets the operator code the shadow TelephonyManager reports; GetDeviceImsi returns it,
        // and CarriersUtil's answer follows it in these tests.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
    }

    @Test
    public void answersTheEngine() throws Exception {
        // Meta-data is edited in the shadow package info and a new JniProxy is made before reading
        // it; an absent boolean key reads false.
        Bundle metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        metaData.putInt("Level", 3);
        metaData.putString("Store", "huawei");
        new JniProxy(activity, activity);
        assertFalse(JniProxy.GetMetaBoolean("JinliApk"));
        assertEquals(3, JniProxy.GetMetaInt("Level"));
        assertEquals("huawei", JniProxy.GetMetaString("Store"));
        assertEquals("1.0.0", JniProxy.GetVersionName());
        assertEquals("com.racergame.cityracing3d", JniProxy.GetPackageName());
        assertEquals(activity.getPackageResourcePath(), JniProxy.GetResourcePath());
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), JniProxy.GetStoragePath());
        assertEquals(Locale.getDefault().toString(), JniProxy.GetLanguage());
        // GetDate is expected as eight digits starting with 20.
        assertTrue(JniProxy.GetDate().matches("20\\d{6}"));
        assertEquals(Settings.Secure.getString(activity.getContentResolver(), "android_id"), JniProxy.GetDeviceId());
        setSimOperator("46001");
        assertEquals("46001", JniProxy.GetDeviceImsi());
        assertEquals("203.0.113.20", JniProxy.GetIP());

        // Airplane mode follows the system setting, 1 for on and 0 for off.
        Settings.System.putInt(activity.getContentResolver(), "airplane_mode_on", 1);
        assertTrue(JniProxy.IsAirplaneModeOn());
        Settings.System.putInt(activity.getContentResolver(), "airplane_mode_on", 0);
        assertFalse(JniProxy.IsAirplaneModeOn());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network counts as available, and no active network counts as
        // unavailable.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(JniProxy.IsNetworkAvailable());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(JniProxy.IsNetworkAvailable());
        assertTrue(JniProxy.IsAppInstalled("com.racergame.cityracing3d"));
        assertFalse(JniProxy.IsAppInstalled("com.example.absent"));

        // ShowAppPage opens a market details link for the given package, and RateGame opens one
        // for the game's own package.
        JniProxy.ShowAppPage("com.example.other");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("market://details?id=com.example.other", page.getDataString());
        JniProxy.RateGame();
        assertEquals("market://details?id=com.racergame.cityracing3d", shadowOf(activity).getNextStartedActivity().getDataString());
        // With activity checking on, nothing resolves the market link, and the test expects
        // RateGame to start nothing and not throw.
        shadowOf(activity.getApplication()).checkActivities(true);
        JniProxy.RateGame();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void engineCallsReachTheActivity() {
        JniProxy.EventRecord("race");
        JniProxy.EventRecord("shop", "open");
        JniProxy.EventRecordBegin("level1");
        JniProxy.EventRecordEnd("level1");
        JniProxy.SendAddress("game", "host", "8080");
        JniProxy.SubmitAchievement("first", 0.5f);
        JniProxy.SubmitLeaderBoard("best", 42);
        // OnRequest returns what GameActivity.onGameRequest returns, which is false.
        assertFalse(JniProxy.OnRequest(7));
        JniProxy.InterstitialAd();
        // subList(1, 10) skips the line onCreate logged under this tag and takes the nine engine
        // calls.
        assertEquals(List.of("onEventRecord: race", "onEventRecord: shop open", "onEventRecordBegin: level1",
                "onEventRecordEnd: level1", "onSendAddress: game host 8080", "onSubmitAchievement: first 0.5",
                "onSubmitLeaderBoard: best 42", "onGameRequest: 7", "onInterstitialAd"),
                logs("GameActivity").subList(1, 10));
    }

    @Test
    public void carrierRules() {
        // Without an AbstractSDKType, three operator codes map to their carrier types. Any other
        // code, empty included, falls back to CMCC_MM, and getCarriersSubfix must agree.
        String[][] rules = {{"46000", "CMCC_MM"}, {"46001", "CUCC_WO"}, {"46003", "CTCC_EGAME"}, {"31026", "CMCC_MM"}, {"", "CMCC_MM"}};
        for (String[] rule : rules) {
            setSimOperator(rule[0]);
            assertEquals(rule[1], CarriersUtil.getCarriersType(activity, null));
            assertEquals(rule[1], CKSDK.getInstance().getCarriersSubfix());
        }
        // Custom types replace the defaults. getCUCCSDKType's value is used for 46001, and
        // getCTCCSDKType returning null leaves 46003 with getCMCCSDKType's value.
        AbstractSDKType types = new AbstractSDKType() {
            @Override
            public String getCMCCSDKType(Context context) {
                return CarriersUtil.CHINA_MOBILE_ANDGAME;
            }

            @Override
            public String getCUCCSDKType(Context context) {
                return CarriersUtil.CHINA_UNICOM_KD;
            }

            @Override
            public String getCTCCSDKType(Context context) {
                return null;
            }
        };
        setSimOperator("46001");
        assertEquals("CUCC_KD", CarriersUtil.getCarriersType(activity, types));
        setSimOperator("46003");
        assertEquals("CMCC_ANDGAME", CarriersUtil.getCarriersType(activity, types));
        assertEquals("1.0.0", CarriersUtil.getVersion(activity));
    }

    @Test
    public void itemTables() {
        // The tables return strings; id 3 has no name and gives an empty string.
        assertEquals("250钻", SmsIAPListener.GetIapName(4));
        assertEquals("2000", SmsIAPListener.GetIapPrice(4));
        assertEquals("110钻", SmsIAPListener.GetIapName(2));
        assertEquals("", SmsIAPListener.GetIapName(3));
        assertEquals("20颗水晶", Iap.GetTitle(2));
        assertEquals("600颗水晶", Iap.GetDesc(49));
        // GetPriceByFen is GetPrice times 100: 48.0 gives 4800.
        assertEquals("48.0", Iap.GetPrice(49));
        assertEquals("4800", Iap.GetPriceByFen(49));
    }
}
