// Stand-in for Huawei Mobile Services' agent (sign-in and billing), which no registry here serves.
// Every answer comes on the main thread. Connect and login succeed; pay and the order query answer
// unpaid (Pay.UNPAID). Only a test's own call may set other answers: a failed next login, an
// account switch, or a pay or order query answering pending, unsure or paid, a paid answer signed
// with a private key that the test hands over.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

public final class HMSAgent {
    private static final String TAG = "HMSAgent";

    public static void connect(Activity activity, ConnectHandler handler) {
        Log.d(TAG, "connect");
        // Always answers 0 without connecting, unlike the real agent, which connects to HMS and
        // reports that result.
        post(() -> handler.onConnect(0));
    }

    public static void checkUpdate(Activity activity) {
        // Only logs, unlike the real agent, which checks for an HMS update and may prompt the
        // user.
        Log.d(TAG, "checkUpdate: no update");
    }

    /** Back to the answers as they come: a test's own call. */
    public static void reset() {
        Game.playerId = Game.FIRST_PLAYER;
        Game.nextLoginCode = 0;
        Game.lastHandler = null;
        Game.floatWindowShown = false;
        Pay.answerPay(Pay.UNPAID, null);
        Pay.answerOrder(Pay.UNPAID, null);
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static final class Game {
        private static final String FIRST_PLAYER = "900086000001";
        private static String playerId = FIRST_PLAYER;
        private static int nextLoginCode = 0;
        private static LoginHandler lastHandler;
        private static boolean floatWindowShown;

        public static void login(LoginHandler handler, int authType) {
            lastHandler = handler;
            int code = nextLoginCode;
            nextLoginCode = 0;
            GameUserData user = code == 0 ? new GameUserData(playerId, "player " + playerId, 1, 1) : null;
            Log.d(TAG, "login: " + code);
            post(() -> handler.onResult(code, user));
        }

        public static void showFloatWindow(Activity activity) {
            // Only sets the flag that isFloatWindowShown reads; no window appears, unlike the real
            // agent's float window.
            floatWindowShown = true;
            Log.d(TAG, "float window shown");
        }

        public static void hideFloatWindow(Activity activity) {
            floatWindowShown = false;
            Log.d(TAG, "float window hidden");
        }

        public static boolean isFloatWindowShown() {
            return floatWindowShown;
        }

        /** A test's own call: the next login answers code with no player. */
        public static void failNextLogin(int code) {
            nextLoginCode = code;
        }

        /** A test's own call: the account becomes newPlayerId and the last login is told. */
        public static void switchAccount(String newPlayerId) {
            playerId = newPlayerId;
            LoginHandler handler = lastHandler;
            post(handler::onChange);
        }
    }

    public static final class Pay {
        /** A plain failure: nothing was paid. */
        public static final int UNPAID = -1;
        private static int payCode = UNPAID;
        private static String paySignKey;
        private static int orderCode = UNPAID;
        private static String orderSignKey;

        /**
         * Opens no payment UI, unlike the real agent, where the user pays. It answers the preset
         * payCode at once and signs only a 0 answer.
         */
        public static void pay(PayReq req, PayHandler handler) {
            Log.d(TAG, "pay: requestId=" + req.requestId + " amount=" + req.amount + " answer=" + payCode);
            int code = payCode;
            PayResultInfo info = null;
            if (code == 0) {
                info = new PayResultInfo();
                info.requestId = req.requestId;
                info.amount = req.amount;
                info.time = String.valueOf(System.currentTimeMillis());
                info.sign = PaySignUtil.calculateSignString(info, paySignKey);
            }
            PayResultInfo answer = info;
            post(() -> handler.onResult(code, answer));
        }

        public static void getOrderDetail(OrderRequest req, GetOrderHandler handler) {
            Log.d(TAG, "getOrderDetail: requestId=" + req.requestId + " answer=" + orderCode);
            int code = orderCode;
            OrderResult result = null;
            if (code == 0) {
                result = new OrderResult();
                result.requestId = req.requestId;
                result.time = String.valueOf(System.currentTimeMillis());
                result.sign = PaySignUtil.calculateSignString(result, orderSignKey);
            }
            OrderResult answer = result;
            post(() -> handler.onResult(code, answer));
        }

        /** A test's own call: pay answers code; 0 is paid, signed with signKey (PKCS#8, base64). */
        public static void answerPay(int code, String signKey) {
            payCode = code;
            paySignKey = signKey;
        }

        /** A test's own call: the order query answers code; 0 is paid, signed with signKey. */
        public static void answerOrder(int code, String signKey) {
            orderCode = code;
            orderSignKey = signKey;
        }
    }
}
