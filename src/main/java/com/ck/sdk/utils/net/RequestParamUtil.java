/*
 * Builds, without sending, the RequestBean that GetOrderHttpAsyncTask can post.
 */
package com.ck.sdk.utils.net;

import com.ck.sdk.CKSDK;
import com.ck.sdk.PayParams;
import com.ck.sdk.bean.RequestBean;

import org.json.JSONObject;

/** Builds the requests to the CK backend. */
public class RequestParamUtil {

    /** The backend's order service, on the gift server's host. */
    private static final String ORDER_URL = "http://game.example/game/app/order";

    /** The order request for a pay through sdkName: the backend answers with its orderId and sign. */
    public static RequestBean getPayRequesBeanBySdkName(JSONObject verifyInfo, String sdkName,
            int payType, PayParams payParams) {
        // Parameters enter the form in this order. appId and channel come from the SDK settings,
        // so CKSDK.init must have run, and each is sent as 0 when the settings lack it.
        RequestBean requestBean = new RequestBean();
        requestBean.setApiUrl(ORDER_URL);
        requestBean.addParam("appId", String.valueOf(CKSDK.getInstance().getCKAppID()));
        requestBean.addParam("channel", String.valueOf(CKSDK.getInstance().getCurrChannel()));
        requestBean.addParam("sdkName", sdkName);
        requestBean.addParam("payType", String.valueOf(payType));
        requestBean.addParam("productId", payParams.getProductId());
        requestBean.addParam("productName", payParams.getProductName());
        // The price travels as integer fen, "3000" for 30.00 yuan. A null productName reaches
        // HttpAsyncTask, which sends it as "null".
        requestBean.addParam("price", String.valueOf(payParams.getPrice()));
        requestBean.addParam("buyNum", String.valueOf(payParams.getBuyNum()));
        // A null verifyInfo is sent as "null"; otherwise it is sent as its JSON text.
        requestBean.addParam("verifyInfo", String.valueOf(verifyInfo));
        return requestBean;
    }
}
