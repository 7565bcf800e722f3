package com.racergame.cityracing3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ck.sdk.HuaWeiSDK;
import com.ck.sdk.PayParams;
import com.ck.sdk.SDKParams;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.util.HuaWeiUtil;
import com.huawei.android.hms.agent.HMSAgent;
import com.welsatec.util.JniProxy;

import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends GameTest {

    private static long grants() {
        // Counts only the exact GameBridge onIapResult text for item 4 that the tests treat as a
        // grant.
        return count("GameBridge", "onIapResult 4 7");
    }

    private static long failures() {
        // The text must match the logged message exactly as it is spelled, or every failure count
        // reads 0.
        return count("SmsIAPListener", "pay falied code  11");
    }

    /** A key pair of the test's: the public key reaches HuaWeiSDK through SDKParams. */
    private String useKeys(boolean publish) throws Exception {
        // A fresh 2048-bit pair on each call. getEncoded() gives X.509 for the public key and
        // PKCS#8 for the private one, which are the forms PaySignUtil reads.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        Properties properties = new Properties();
        try (InputStream in = activity.getAssets().open("ck_sdk.properties")) {
            properties.load(in);
        }
        // With publish false, the asset's own public key stays in place. That key cannot match the
        // fresh private key, so signs made with the returned key fail to verify.
        if (publish) {
            properties.setProperty("HuaWei_PAY_RSA_PUBLIC", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        }
        HuaWeiSDK.getInstance().initSDK(activity, new SDKParams(properties));
        // HMSAgent answers connect through the main looper, so idle() is needed before the SDK is
        // ready.
        idle();
        return Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
    }

    /** Buys item 4 as the engine does, until HMS has answered the pay or it failed before. */
    private void buyItem4() throws InterruptedException {
        JniProxy.StartIap(4);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Stops once the stub has logged a pay call or a failure was counted. The idle() after it
        // delivers the pay answer that the stub posted.
        idleUntil(() -> count("HMSAgent", "pay:") + failures() > 0);
        idle();
    }

    @Test
    public void unpaidPurchaseFailsAndKeepsTheOrderForThePolls() throws Exception {
        // The stub's default answers are unpaid for both pay and the order query.
        buyItem4();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, failures());
        assertEquals(0, grants());
        assertEquals(1, count("HMSAgent", "amount=20.00"));
        String orderId = HuaWeiUtil.getOrderId(activity);
        assertNotNull(orderId);
        // The stored order's first query comes within 11 s, the same window StartTest waits for
        // its check.
        idleFor(11);
        assertEquals(1, count("HMSAgent", "getOrderDetail: requestId=" + orderId));

        // A second start queries the same order again. That makes 3 failures in all after the pay
        // and two unpaid queries, and the stored order id is left unchanged.
        startGame();
        idleFor(11);
        assertEquals(2, count("HMSAgent", "getOrderDetail: requestId=" + orderId));
        assertEquals(3, failures());
        assertEquals(orderId, HuaWeiUtil.getOrderId(activity));
    }

    @Test
    public void verifiedPaidPurchaseGrantsOnceAndClearsTheOrder() throws Exception {
        // The answer must be set before buying. The key comes from useKeys(true), so HuaWeiSDK
        // holds the matching public key and the paid sign verifies.
        HMSAgent.Pay.answerPay(0, useKeys(true));
        buyItem4();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // 30 s leaves room for any later poll, and the grant must still be counted exactly once.
        idleFor(30);
        assertEquals(1, grants());
        assertEquals(0, failures());
        assertNull(HuaWeiUtil.getOrderId(activity));
    }

    @Test
    public void unsurePayIsQueriedUntilPaid() throws Exception {
        String key = useKeys(true);
        // With pay answering -1005 and the query 30012, nothing is granted and the query repeats,
        // twice within 5 s. Only after the query answers paid does the item get granted.
        HMSAgent.Pay.answerPay(-1005, null);
        HMSAgent.Pay.answerOrder(30012, null);
        buyItem4();
        assertEquals(0, grants());
        idleFor(5);
        assertEquals(2, count("HMSAgent", "getOrderDetail"));
        HMSAgent.Pay.answerOrder(0, key);
        idleFor(30);
        assertEquals(1, grants());
        assertEquals(0, failures());
        assertNull(HuaWeiUtil.getOrderId(activity));
    }

    @Test
    public void badlySignedPayIsNeverGranted() throws Exception {
        // Both answers are paid but signed with a key HuaWeiSDK doesn't hold. The order stays
        // stored and is queried again and again, with no grant.
        String key = useKeys(false);
        HMSAgent.Pay.answerPay(0, key);
        HMSAgent.Pay.answerOrder(0, key);
        buyItem4();
        idleFor(30);
        assertTrue(count("HMSAgent", "getOrderDetail") > 1);
        assertEquals(0, grants());
        assertNotNull(HuaWeiUtil.getOrderId(activity));
    }

    @Test
    public void backendReplyWithoutOrderFailsThePay() throws Exception {
        // Only a product id is set. CKBackend.order answers code 1 with no orderId when the price
        // is missing, since parseInt(null) gives 0, which is not above 0. The test expects the pay
        // to fail before HMS pay is ever called.
        PayParams params = new PayParams();
        params.setProductId("4");
        CKPay.getInstance().pay(params);
        idleUntil(() -> failures() == 1);
        assertEquals(0, count("HMSAgent", "pay:"));
    }

    @Test
    public void payBeforeLoginOnlyLogsInAndARefusedLoginFailsItOnce() throws Exception {
        // failNextLogin affects one login only, because login() resets nextLoginCode to 0. Each
        // call here therefore refuses exactly the next login: the start, the one the buy triggers,
        // and the explicit one.
        HMSAgent.Game.failNextLogin(1);
        startGame();
        HMSAgent.Game.failNextLogin(2);
        buyItem4();
        assertEquals(1, failures());
        // The buy only logged in, so no order query ran. A later refused login must not fail the
        // same pay a second time.
        assertEquals(0, count("GetOrder", ""));
        HMSAgent.Game.failNextLogin(3);
        HuaWeiSDK.getInstance().login();
        idle();
        assertEquals(1, failures());
    }
}
