/*
 * Redeems gift codes through GiftBagUtil against the backend that GameTest starts, turning each
 * callback into one comparable string.
 */
package com.racergame.cityracing3d;

import static org.junit.Assert.assertEquals;

import com.ck.sdk.bean.Gift;
import com.ck.sdk.utils.GiftBagUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftBagTest extends GameTest {

    /** What getGift reported: "ok id name number ..." or "failed message". */
    private static String redeem(String code) throws InterruptedException {
        List<String> answers = new ArrayList<>();
        GiftBagUtil.getGift(code, new GiftBagUtil.GiftCallback() {
            @Override
            public void onFailed(String message) {
                answers.add("failed " + message);
            }

            @Override
            public void onSucess(List<Gift> gifts) {
                StringBuilder answer = new StringBuilder("ok");
                for (Gift gift : gifts) {
                    answer.append(' ').append(gift.getId()).append(' ').append(gift.getName()).append(' ').append(gift.getNumber());
                }
                answers.add(answer.toString());
            }
        });
        // The callback arrives through the main looper, so the looper is idled until an answer
        // exists; only the first answer is returned.
        idleUntil(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Test
    public void codeIsRedeemedOnce() throws Exception {
        assertEquals("ok 101 金币 5000 102 水晶 20", redeem("CKVIP2026"));
        // The backend records the last request. The test expects a to be 1001, b to be 17 and d to
        // be the code, and a second redemption of the same code to fail.
        JSONObject request = backend.getLastGiftRequest();
        assertEquals(1001, request.getInt("a"));
        assertEquals(17, request.getInt("b"));
        assertEquals("CKVIP2026", request.getString("d"));
        assertEquals("failed 礼包码已被使用", redeem("CKVIP2026"));
    }

    @Test
    public void unknownEmptyAndUnansweredCodesFail() throws Exception {
        assertEquals("failed 礼包码不存在", redeem("NOSUCHCODE"));
        // An empty code fails with the same message as an unknown one; with the backend stopped,
        // the failure message differs.
        assertEquals("failed 礼包码不存在", redeem(""));
        backend.stop();
        assertEquals("failed 礼包兑换失败", redeem("CKVIP2026"));
    }
}
