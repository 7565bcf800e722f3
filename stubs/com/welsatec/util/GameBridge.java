// Stand-in for the native game engine's Java face (the engine's library is not part of this
// project): each call is logged under the tag "GameBridge" and does nothing else.
package com.welsatec.util;

import android.util.Log;

public class GameBridge {
    private static final String TAG = "GameBridge";

    public static void init(int width, int height) {
        Log.d(TAG, "init " + width + " " + height);
    }

    public static void resize(int width, int height, boolean focusChanged) {
        Log.d(TAG, "resize " + width + " " + height + " " + focusChanged);
    }

    public static void oneframe() {
        Log.d(TAG, "oneframe");
    }

    public static void onPause(boolean pause) {
        Log.d(TAG, "onPause " + pause);
    }

    public static void onTouch(int action, int id, int x, int y) {
        Log.d(TAG, "onTouch " + action + " " + id + " " + x + " " + y);
    }

    public static void OnAccelerometer(float x, float y, float z) {
        Log.d(TAG, "OnAccelerometer " + x + " " + y + " " + z);
    }

    public static void onIapResult(int iapId, int code) {
        Log.d(TAG, "onIapResult " + iapId + " " + code);
    }

    /** The engine's result code for code: the code itself. */
    public static int getResultCode(int code) {
        return code;
    }
}
