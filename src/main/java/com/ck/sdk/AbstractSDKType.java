/*
 * Each method returns the SDK type string to use for one carrier, given the app's context.
 */
package com.ck.sdk;

import android.content.Context;

/** Picks the SDK type for each carrier, for CarriersUtil.getCarriersType. */
public abstract class AbstractSDKType {

	public abstract String getCMCCSDKType(Context context);

	public abstract String getCUCCSDKType(Context context);

	public abstract String getCTCCSDKType(Context context);
}
