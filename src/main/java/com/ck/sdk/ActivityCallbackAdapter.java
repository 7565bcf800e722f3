/*
 * Empty hooks that CKSDK calls only after one is registered with setActivityCallback.
 */
package com.ck.sdk;

/** The activity's life cycle as CKSDK hands it to the channel; override what is needed. */
public class ActivityCallbackAdapter {

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
