// Stand-in for Huawei Mobile Services (see HMSAgent): a paid order's query result, signed by the
// pay service.
package com.huawei.hms.support.api.pay;

public class OrderResult {
    public String requestId;
    public String time;
    public String sign;

    public String getRequestId() {
        return requestId;
    }
}
