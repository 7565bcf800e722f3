/*
 * Exercises the SDK's PermissionTipsDialog on the test activity and checks what the test expects
 * of it. Texts set before show() are dropped, and texts set after it reach the views. A click
 * before any listener is set does nothing visible, and afterwards the left and right buttons reach
 * their own callbacks. Neither a back press nor a touch outside the dialog dismisses it.
 */
package com.racergame.cityracing3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ck.sdk.utils.UniR;
import com.ck.sdk.widget.PermissionTipsDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionTipsDialogTest extends GameTest {

    @Test
    public void textsAndClicks() {
        PermissionTipsDialog dialog = new PermissionTipsDialog(activity);
        // Set before show() on purpose: the asserts below need an empty description and the
        // layout's own button labels, so these early texts must not survive.
        dialog.setPermissionDes("too early");
        dialog.setLText("too early");
        dialog.setRText("too early");
        dialog.show();
        // The views are found by resource name through UniR, not through R ids.
        TextView des = dialog.findViewById(UniR.getViewID("bt_permission_des"));
        Button toSetting = dialog.findViewById(UniR.getViewID("toSetting"));
        Button exitGame = dialog.findViewById(UniR.getViewID("exitGame"));
        assertEquals("", des.getText().toString());
        assertEquals("去设置", toSetting.getText().toString());
        assertEquals("退出游戏", exitGame.getText().toString());

        dialog.setPermissionDes("需要电话权限");
        dialog.setLText("设置");
        dialog.setRText("退出");
        assertEquals("需要电话权限", des.getText().toString());
        assertEquals("设置", toSetting.getText().toString());
        assertEquals("退出", exitGame.getText().toString());

        // This click comes before any listener exists, and clicks is only created afterwards, so
        // the test just needs it not to throw.
        toSetting.performClick();
        List<String> clicks = new ArrayList<>();
        dialog.setDialogListener(new PermissionTipsDialog.IDialogListener() {
            @Override
            public void leftClick(View v) {
                clicks.add("left");
            }

            @Override
            public void rightClick(View v) {
                clicks.add("right");
            }
        });
        toSetting.performClick();
        exitGame.performClick();
        // toSetting maps to leftClick and exitGame to rightClick, recorded in the order of the
        // clicks.
        assertEquals(List.of("left", "right"), clicks);

        dialog.onBackPressed();
        // An ACTION_OUTSIDE touch at (-50, -50) is outside the dialog's bounds; idle() lets any
        // dismissal posted by it or by the back press run before isShowing() is checked.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -50, -50, 0));
        idle();
        assertTrue(dialog.isShowing());
    }
}
