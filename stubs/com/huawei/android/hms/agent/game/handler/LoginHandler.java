// Stand-in for Huawei Mobile Services (see HMSAgent): the game login callback.
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface LoginHandler {
    void onResult(int retCode, GameUserData userData);

    /** The signed-in account changed. */
    void onChange();
}
