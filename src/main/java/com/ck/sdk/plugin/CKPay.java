/*
 * A stateless singleton; pay goes to the last CKSDKAdapter constructed.
 */
package com.ck.sdk.plugin;

import com.ck.sdk.CKSDK;
import com.ck.sdk.PayParams;

/** The game's pay call: hands the purchase to the channel adapter registered with CKSDK. */
public class CKPay {

    private static CKPay instance;

    private CKPay() {
    }

    public static CKPay getInstance() {
        if (instance == null) {
            instance = new CKPay();
        }
        return instance;
    }

    public void pay(PayParams data) {
        // At least one CKSDKAdapter must have been constructed first, or getSDKAdapter is null
        // here.
        CKSDK.getInstance().getSDKAdapter().pay(data);
    }
}
