/*
 * Bridges the game's purchase requests to the CKSDK payment plugin and reports the results back.
 * StartIap builds a PayParams from the static name and price tables, keyed by the game's purchase
 * id, and hands it to CKPay. The SDK later calls onPayResult, which turns the product id string
 * back into the int id and passes it to GameBridge.onIapResult. Payments go out only after
 * onInitResult has set mInit. The progress dialog on GameActivity is dismissed both on success and
 * on a pay failure.
 */
package com.welsatec.isp;

import android.content.Context;
import android.util.Log;

import com.ck.sdk.CKSDK;
import com.ck.sdk.ICKSDKListener;
import com.ck.sdk.InitResult;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;
import com.ck.sdk.plugin.CKPay;
import com.welsatec.util.JniProxy;
import com.welsatec.util.GameBridge;
import com.racergame.cityracing3d.GameActivity;

public class SmsIAPListener implements ICKSDKListener {
    private final String TAG = "SmsIAPListener";
    /**
     * Cast from the constructor's Context, so this listener must be built with a GameActivity; it
     * is used to dismiss the progress dialog after a payment.
     */
    private GameActivity context;
    /**
     * Set true by onInitResult and set false by a code-2 onResult; StartIap does nothing while it
     * is false.
     */
    private boolean mInit = false;
    /**
     * Last id passed to StartIap; it is stored even when the SDK is not ready and the request is
     * dropped.
     */
    private int mIapId = 0;

    public SmsIAPListener(Context context) {
        this.context = (GameActivity) context;
    }

    /**
     * Maps a purchase id to the text that StartIap sends as both the product name and the
     * description; ids missing from the switch, such as 3 or 6, give an empty string.
     */
    public static String GetIapName(int nIapNameId) {
        String pName = "";
        switch (nIapNameId) {
            case 1:
                pName = "20钻";
                break;
            case 2:
                CKSDK.getInstance().getCarriersSubfix();
                if (!CKSDK.getInstance().getCarriersSubfix().equals("CUCC_WO") && !CKSDK.getInstance().getCarriersSubfix().equals("CMCC_MM")) {
                    pName = "110钻";
                    break;
                }
                pName = "110钻";
                break;
            case 4:
                pName = "250钻";
                break;
            case 5:
                pName = "600钻";
                break;
            case 7:
                pName = "贵族VIP1/2";
                break;
            case 8:
                pName = "闯关大礼包";
                break;
            case 9:
                pName = "车神送好礼";
                break;
            case 10:
                pName = "豪车全明星";
                break;
            case 11:
                pName = "车王尊享礼包";
                break;
            case 12:
                pName = "极速豪车礼包";
                break;
            case 13:
                pName = "贵族VIP3/4/5";
                break;
            case 14:
                pName = "贵族VIP3/4/5";
                break;
            case 18:
                pName = "福利礼包";
                break;
            case 19:
                pName = "金币大礼包";
                break;
            case 21:
                pName = "进阶大礼包";
                break;
            case 22:
                pName = "车神超值包";
                break;
            case 23:
                pName = "福利礼包";
                break;
            case 24:
                pName = "高级VIP会员礼包";
                break;
        }
        return pName;
    }

    /**
     * Gives the price string for each id, which StartIap parses to an int for PayParams.setPrice;
     * the ids match those of GetIapName, and any other id gives an empty string.
     */
    public static String GetIapPrice(int nIapPriceId) {
        String pPrice = "";
        switch (nIapPriceId) {
            case 1:
                pPrice = "200";
                break;
            case 2:
                pPrice = "1000";
                break;
            case 4:
                pPrice = "2000";
                break;
            case 5:
                pPrice = "3000";
                break;
            case 7:
                pPrice = "1000";
                break;
            case 8:
                pPrice = "2800";
                break;
            case 9:
                pPrice = "1800";
                break;
            case 10:
                pPrice = "2500";
                break;
            case 11:
                pPrice = "3000";
                break;
            case 12:
                pPrice = "2800";
                break;
            case 13:
                pPrice = "2000";
                break;
            case 14:
                pPrice = "2000";
                break;
            case 18:
                pPrice = "1";
                break;
            case 19:
                pPrice = "2500";
                break;
            case 21:
                pPrice = "600";
                break;
            case 22:
                pPrice = "1200";
                break;
            case 23:
                pPrice = "10";
                break;
            case 24:
                pPrice = "1000";
                break;
        }
        return pPrice;
    }

    public void StartIap(Context context, int nIapId) {
        mIapId = nIapId;
        // Until SDK init has finished, the request is dropped silently: no payment starts and no
        // result callback follows.
        if (mInit) {
            PayParams jinliParams = new PayParams();
            // The id goes out as a decimal string so that onPayResult can parse it back to the
            // same int.
            jinliParams.setProductId(String.valueOf(mIapId));
            // Ids up to 6 get a 0.7 discount only when the JinliApk meta-data flag is true;
            // JniProxy must already be constructed, since the flag is read from its bundle.
            if (mIapId <= 6 && JniProxy.GetMetaBoolean("JinliApk")) {
                jinliParams.setDiscount(0.7f);
            }
            // For id 4 the price is 2000. An id without a price entry yields an empty string, so
            // parseInt throws NumberFormatException here and pay is never called.
            jinliParams.setPrice(Integer.parseInt(GetIapPrice(mIapId)));
            jinliParams.setBuyNum(1);
            jinliParams.setProductName(GetIapName(mIapId));
            jinliParams.setProductDesc(GetIapName(mIapId));
            CKPay.getInstance().pay(jinliParams);
            return;
        }
    }

    @Override // com.ck.sdk.ICKSDKListener
    public void onResult(int stateCode, String result) {
        // Only codes 2, 5 and 11 get their own handling; every other code is only logged.
        switch (stateCode) {
            case 2:
                // Clearing the flag blocks later StartIap calls until a new onInitResult arrives.
                mInit = false;
                Log.e(TAG, "SDK Init failed, msg : " + result);
                return;
            case 5:
                Log.e(TAG, "login falied code  " + stateCode + "msg " + result);
                return;
            case 11:
                Log.e(TAG, "pay falied code  " + stateCode + "msg " + result);
                // The dialog is closed here for a failed payment and in onPayResult for a
                // successful one, so neither outcome leaves it showing.
                context.dismissProgressDialog();
                return;
            default:
                Log.e(TAG, "code  " + stateCode + "msg " + result);
                return;
        }
    }

    @Override // com.ck.sdk.ICKSDKListener
    public void onInitResult(InitResult result) {
        // Any InitResult counts as success; its contents are not checked.
        mInit = true;
        Log.d(TAG, "Init finish & Succ ");
    }

    @Override // com.ck.sdk.ICKSDKListener
    public void onLoginResult(LoginResult result) {
    }

    @Override // com.ck.sdk.ICKSDKListener
    public void onAuthResult(boolean succ, int age, String realName, String idCard) {
    }

    @Override // com.ck.sdk.ICKSDKListener
    public void onPayResult(PayResult payResult) {
        Log.d(TAG, "SDK pay succ, msg : " + payResult);
        // The product id is the string that StartIap set, so parseInt restores the int id; a
        // non-numeric id would throw here before the dialog is dismissed.
        GameBridge.onIapResult(Integer.parseInt(payResult.getProductID()), GameBridge.getResultCode(7));
        context.dismissProgressDialog();
    }

    @Override // com.ck.sdk.ICKSDKListener
    public void onLogout() {
    }

    @Override // com.ck.sdk.ICKSDKListener
    public void onSwitchAccount(LoginResult result) {
    }

    @Override // com.ck.sdk.ICKSDKListener
    public void onSwitchAccount() {
    }
}
