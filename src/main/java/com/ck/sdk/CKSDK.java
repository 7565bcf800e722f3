/*
 * A lazily made singleton holds the activity, the settings read by init, the game's listener, the
 * pay adapter and the user plugin. init must run before anything reads settings, context or
 * carriers, because those fields start null. Channel results flow through onInitResult, onResult
 * and onPayResult to the listener. They are silently dropped while no listener is set. Life-cycle
 * calls are forwarded the same way to an optional ActivityCallbackAdapter.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Context;

import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.utils.CarriersUtil;
import com.ck.sdk.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The channel SDK's entry point: loads the SDK's settings, creates the channel's user plugin and
 * hands every result to the game's ICKSDKListener.
 */
public class CKSDK {

	/** The SDK's settings in the app's assets. */
	private static final String SDK_PARAMS_FILE = "ck_sdk.properties";
	private static final String TAG = "CKSDK";

	private static CKSDK instance;
	private Activity context;
	private SDKParams sdkParams;
	private ICKSDKListener listener;
	private ActivityCallbackAdapter activityCallback;
	private CKSDKAdapter sdkAdapter;
	private CKUserAdapter userPlugin;

	private CKSDK() {
	}

	public static CKSDK getInstance() {
		// Not synchronized: the first caller creates the instance, and GameTest resets it by
		// clearing this field.
		if (instance == null) {
			instance = new CKSDK();
		}
		return instance;
	}

	/**
	 * Keeps the activity, reads the settings, then creates the user plugin they name with the
	 * activity, which starts the channel's own init.
	 */
	public void init(Activity context) {
		this.context = context;
		Properties properties = new Properties();
		// A missing or unreadable file is only logged. The settings are then empty, so getInt
		// gives 0 and getString gives null.
		try (InputStream in = context.getAssets().open(SDK_PARAMS_FILE)) {
			properties.load(in);
		} catch (IOException e) {
			LogUtil.iT(TAG, "no " + SDK_PARAMS_FILE + ": " + e);
		}
		sdkParams = new SDKParams(properties);
		String pluginName = sdkParams.getString("CK_USER_PLUGIN");
		// The plugin class needs a public constructor taking an Activity. A missing key makes
		// Class.forName fail on null. That failure and any constructor exception are logged,
		// leaving userPlugin null.
		try {
			userPlugin = (CKUserAdapter) Class.forName(pluginName)
					.getConstructor(Activity.class).newInstance(context);
			LogUtil.iT(TAG, "user plugin created: " + pluginName);
		} catch (Exception e) {
			LogUtil.iT(TAG, "user plugin " + pluginName + " failed: " + e);
		}
	}

	public void setSDKListener(ICKSDKListener listener) {
		this.listener = listener;
	}

	public Context getContext() {
		return context;
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	public int getCKAppID() {
		return sdkParams.getInt("CK_APPID");
	}

	public int getCurrChannel() {
		return sdkParams.getInt("CK_CHANNEL");
	}

	public String getCarriersSubfix() {
		// With null, no AbstractSDKType overrides the carrier types, and JniProxyTest expects the
		// same answers as getCarriersType(activity, null).
		return CarriersUtil.getCarriersType(context, null);
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		this.activityCallback = callback;
	}

	public void setSDKAdapter(CKSDKAdapter adapter) {
		this.sdkAdapter = adapter;
	}

	public CKSDKAdapter getSDKAdapter() {
		return sdkAdapter;
	}

	public void onPause() {
		if (activityCallback != null) {
			activityCallback.onPause();
		}
	}

	public void onResume() {
		if (activityCallback != null) {
			activityCallback.onResume();
		}
	}

	public void onDestroy() {
		if (activityCallback != null) {
			activityCallback.onDestroy();
		}
	}

	public void onInitResult(InitResult result) {
		if (listener != null) {
			listener.onInitResult(result);
		}
	}

	public void onResult(int code, String msg) {
		if (listener != null) {
			listener.onResult(code, msg);
		}
	}

	public void onPayResult(PayResult result) {
		if (listener != null) {
			listener.onPayResult(result);
		}
	}
}
