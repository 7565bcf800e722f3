/*
 * Subclasses need a public constructor taking an Activity, which CKSDK.init calls reflectively.
 */
package com.ck.sdk;

/** The channel's user plugin, created by CKSDK.init from the SDK's settings. */
public abstract class CKUserAdapter {

	public abstract void login();
}
