// Stand-in for Huawei Mobile Services (see HMSAgent): a paid result, signed by the pay service.
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
    public String requestId;
    public String amount;
    public String time;
    public String sign;
}
