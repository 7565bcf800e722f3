/*
 * Each public method passes getId the R type name, such as "layout", "style" or "id".
 */
package com.ck.sdk.utils;

import android.content.Context;

import com.ck.sdk.CKSDK;

/**
 * Looks resources up by name in the app's own package, so the SDK's code needs no R class.
 */
public class UniR {

    public static int getStyleId(String name) {
        return getId(name, "style");
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getViewID(String name) {
        return getId(name, "id");
    }

    private static int getId(String name, String type) {
        // Needs CKSDK.init to have run, since the context is the activity it stored. getIdentifier
        // returns 0 when no such resource exists.
        Context context = CKSDK.getInstance().getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
