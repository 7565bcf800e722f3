// Stand-in for Huawei Mobile Services (see HMSAgent): the connect callback.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
