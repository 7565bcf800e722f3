/*
 * User adapter that initializes HuaWeiSDK with the Activity and CKSDK parameters when built, then
 * forwards login to it.
 */
package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.utils.LogUtil;

public class HuaWeiUser extends CKUserAdapter {
	private Activity context;
	public HuaWeiUser(Activity context) {
		LogUtil.iT("", "构造方法被执行");
		this.context = context;
		HuaWeiSDK.getInstance().initSDK(this.context,CKSDK.getInstance().getSDKParams());
	}
	@Override
	public void login() {
		HuaWeiSDK.getInstance().login();
	}
}
