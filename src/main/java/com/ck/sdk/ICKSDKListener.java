/*
 * CKSDK itself forwards only onInitResult, onResult and onPayResult here. GameActivity registers
 * an SmsIAPListener as the implementation.
 */
package com.ck.sdk;

/** The game's side of the channel SDK: every result CKSDK hands on. */
public interface ICKSDKListener {

	/** stateCode: 2 init failed, 5 login failed, 11 pay failed. */
	void onResult(int stateCode, String result);

	void onInitResult(InitResult result);

	void onLoginResult(LoginResult result);

	void onAuthResult(boolean succ, int age, String realName, String idCard);

	void onPayResult(PayResult result);

	void onLogout();

	void onSwitchAccount(LoginResult result);

	void onSwitchAccount();
}
