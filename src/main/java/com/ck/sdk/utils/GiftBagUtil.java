/*
 * Redeems a gift code by posting a JSON body to a fixed URL through HttpAsyncTask, then turns the
 * reply into a list of Gift objects. The request uses the app id, channel and IMEI from CKSDK and
 * DeviceUtil. The reply is handled in onPostExecute: result code 2000 gives the gift list to
 * onSucess, 2005 and 2006 pass the server's message to onFailed, and any other code or a null
 * reply gives a fixed failure text. The callback may be null, and every call to it is guarded.
 */
package com.ck.sdk.utils;

import android.content.Context;

import com.ck.sdk.CKSDK;
import com.ck.sdk.bean.Gift;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.utils.net.HttpAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftBagUtil {
    /**
     * Every redemption request goes to this one endpoint.
     */
    private static final String GIFTBAG_URL = "http://game.example/game/app/2/0/0";


    /**
     * Returns at once; the callback runs later from the task's onPostExecute.
     */
    public static void getGift(String giftCode, final GiftCallback callback) {
        final Context context = CKSDK.getInstance().getContext();
        RequestBean requestBean = new RequestBean();
        JSONObject jsonObject = new JSONObject();
        try {
            // Short keys "a" to "d" carry app id, channel, IMEI and gift code, in that order.
            jsonObject.put("a", CKSDK.getInstance().getCKAppID());
            jsonObject.put("b", CKSDK.getInstance().getCurrChannel());
            jsonObject.put("c", DeviceUtil.getIMEI(context));
            jsonObject.put("d", giftCode);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        requestBean.setApiUrl(GIFTBAG_URL);
        // The whole JSON object is sent as the single "gift" parameter.
        requestBean.addParam("gift", jsonObject.toString());
        new HttpAsyncTask<JSONObject>(context) {

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                if (result == null) {
                    if (callback != null) {
                        callback.onFailed("礼包兑换失败");
                    }
                } else {
                    try {
                        // org.json throws JSONException for a missing key rather than returning
                        // null, so an absent "result" goes to the catch below.
                        JSONObject jsonObject = result.getJSONObject("result");
                        if (jsonObject == null) {
                            if (callback != null) {
                                callback.onFailed("礼包兑换失败");
                            }
                        } else {
                            int resultcode = jsonObject.getInt("a");
                            String msg = jsonObject.getString("b");

                            LogUtil.iT("gift resultcode == ", resultcode);

                            switch (resultcode) {
                                case 2000:
                                    // Gift items are read from the top-level "gift" object of the
                                    // reply, not from "result".
                                    JSONArray goods = result.getJSONObject("gift").getJSONArray("e");

                                    LogUtil.iT("gift resultcode == ", resultcode);
                                    LogUtil.iT("gift goods == ", goods);

                                    List<Gift> gifts = new ArrayList<>();

                                    // Each entry becomes one Gift, so an "e" array of two objects
                                    // gives a list of two; a non-object entry throws
                                    // ClassCastException.
                                    for (int i = 0, length = goods.length(); i < length; i++) {
                                        Gift gift = new Gift();
                                        JSONObject jsonTmp = (JSONObject) goods.get(i);
                                        gift.setId(jsonTmp.getString("a"));
                                        gift.setName(jsonTmp.getString("b"));
                                        gift.setNumber(jsonTmp.getInt("c"));
                                        gifts.add(gift);
                                    }

                                    if (callback != null) {
                                        callback.onSucess(gifts);
                                    }

                                    break;
                                // Only these two codes pass the server text "b" through to the
                                // caller.
                                case 2005:
                                case 2006:
                                    if (callback != null) {
                                        callback.onFailed(msg);
                                    }
                                    break;
                                default:
                                    if (callback != null) {
                                        callback.onFailed("礼包兑换失败");
                                    }
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        // A JSONException is only printed; neither callback method runs in that
                        // case.
                        e.printStackTrace();
                    }
                }
            }
        }.execute(requestBean);

    }

    public interface GiftCallback {
        void onFailed(String message);

        void onSucess(List<Gift> gifts);
    }

}
