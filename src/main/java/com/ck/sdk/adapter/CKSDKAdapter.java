/*
 * Each channel subclass registers itself as CKSDK's single pay adapter on construction, so the
 * last one created is the one CKPay.pay reaches. For an order, a subclass can run
 * GetOrderHttpAsyncTask with a RequestBean. Its reply either fails the pay or reaches
 * parseOrderInfo. Results go back through CKSDK to the game's listener.
 */
package com.ck.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.ck.sdk.CKSDK;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A channel's pay side. It registers itself with CKSDK when created, so CKPay reaches it, and
 * reports pay results back through CKSDK.
 */
public abstract class CKSDKAdapter {

    /** ICKSDKListener.onResult's code for a failed pay. */
    public static final int CODE_PAY_FAIL = 11;

    protected CKSDKAdapter() {
        // This runs before the subclass constructor body, so the adapter is registered while its
        // own fields are still unset.
        CKSDK.getInstance().setSDKAdapter(this);
    }

    public abstract void login();

    public abstract void pay(PayParams data);

    /** Gets the backend's order for a pay: "orderId" and "sign". */
    public abstract void parseOrderInfo(RequestBean chargeChannel, HashMap<String, String> result);

    public void onPaySuccess(PayParams params) {
        // Only the product id is carried over; price, count and order id stay behind.
        PayResult payResult = new PayResult();
        payResult.setProductID(params.getProductId());
        CKSDK.getInstance().onPayResult(payResult);
    }

    public void onPayFail(String msg) {
        CKSDK.getInstance().onResult(CODE_PAY_FAIL, msg);
    }

    /**
     * Asks the backend for the order of a pay. Its orderId and sign go to parseOrderInfo; a reply
     * without an order, or none, fails the pay.
     */
    public class GetOrderHttpAsyncTask extends HttpAsyncTask<JSONObject> {

        private final RequestBean requestBean;

        public GetOrderHttpAsyncTask(Activity context, RequestBean requestBean) {
            super(context);
            this.requestBean = requestBean;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            LogUtil.iT("GetOrder", result);
            // The null fallback keeps an absent orderId null, so TextUtils.isEmpty catches both an
            // absent id and an empty one.
            String orderId = result == null ? null : result.optString("orderId", null);
            if (TextUtils.isEmpty(orderId)) {
                onPayFail("获取订单失败");
                return;
            }
            HashMap<String, String> orderInfo = new HashMap<>();
            orderInfo.put("orderId", orderId);
            // An absent sign is stored as null in the map.
            orderInfo.put("sign", result.optString("sign", null));
            parseOrderInfo(requestBean, orderInfo);
        }
    }
}
