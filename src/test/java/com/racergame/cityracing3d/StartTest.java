/*
 * Checks what start-up leaves behind, from the log and from the HMSAgent stub's state. That covers
 * the GameView as content, the HuaWei user plugin, HMS connect code 0, login as the stub's first
 * player, IAP init, a float window that follows pause and resume, and a new login after an account
 * switch.
 */
package com.racergame.cityracing3d;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.huawei.android.hms.agent.HMSAgent;
import com.welsatec.util.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTest {

    private static boolean logged(String tag, String part) {
        return count(tag, part) > 0;
    }

    @Test
    public void startLogsInAndPollsForAStoredOrder() {
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof GameView);
        assertTrue(logged("CKSDK", "user plugin created: com.ck.sdk.HuaWeiUser"));
        assertTrue(logged("HuaWeiSDK", "HMS connect end:0"));
        assertTrue(logged("HuaWeiSDK", "|900086000001|"));
        assertTrue(logged("SmsIAPListener", "Init finish & Succ"));
        // The stored-order check is delayed: it is not logged at start, but it is within 11 s.
        assertFalse(logged("HuaWeiSDK", "no pay to check"));
        idleFor(11);
        assertTrue(logged("HuaWeiSDK", "game checkPay: no pay to check"));
    }

    @Test
    public void floatWindowFollowsTheActivity() {
        assertTrue(HMSAgent.Game.isFloatWindowShown());
        controller.pause();
        assertFalse(HMSAgent.Game.isFloatWindowShown());
        controller.resume();
        assertTrue(HMSAgent.Game.isFloatWindowShown());
    }

    @Test
    public void accountSwitchLogsInAgain() {
        // switchAccount posts onChange to the last login handler, and idle() delivers it. The new
        // login must come back as the new player id.
        HMSAgent.Game.switchAccount("900086000002");
        idle();
        assertTrue(logged("HuaWeiSDK", "login changed"));
        assertTrue(logged("HuaWeiSDK", "|900086000002|"));
    }
}
