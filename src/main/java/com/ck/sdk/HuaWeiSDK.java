/*
 * Connects a game to Huawei HMS for login, the floating window and payment, as a singleton adapter
 * reporting to CKSDK. initSDK reads the channel parameters, then connects; a successful connect
 * logs in, checks for updates and schedules the first order poll 11 seconds later. pay sends an
 * order request to the backend, and parseOrderInfo takes the returned order id and sign, stores
 * the order through HuaWeiUtil, then starts HMS payment. When a result is unverified or uncertain,
 * checkPay queries the order detail, and loopHandler repeats it while the order stays pending. A
 * verified result clears the stored order and calls onPaySuccess.
 */
package com.ck.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.util.HuaWeiUtil;
import com.ck.sdk.utils.CommonUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class HuaWeiSDK extends CKSDKAdapter {

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static HuaWeiSDK instance;
	/**
	 * Set by initSDK and used for preferences, HMS calls and HuaWeiUtil storage, so initSDK must
	 * run before any other method.
	 */
	private Activity context;
	private static final String TAG = HuaWeiSDK.class.getSimpleName();
	/**
	 * Payment in progress: set by pay and read later by parseOrderInfo and createPayReq, so a
	 * second pay before the first finishes replaces it.
	 */
	private PayParams mParam;

	private String HuaWeiAppId = "";
	private String HuaWeiCpId = "";
	private String HuaWeiPrivateKey = "";
	/**
	 * Private key that signs order-detail queries in checkPay.
	 */
	private String HuaWei_PAY_RSA_RIVATE = "";
	/**
	 * Public key that verifies the signatures of both pay results and order-detail results.
	 */
	private String HuaWei_PAY_RSA_PUBLIC = "";
	/**
	 * Optional; when null or empty, createPayReq uses a fixed merchant name instead.
	 */
	private String HuaWei_USER_NAME = "";
	private int gameType = 0;
	/**
	 * Auth type the no-argument login passes to HMSAgent.Game.login.
	 */
	private static int AuthType = 1;
	// ------------动态查询订单-------------------------------------

	private HashMap<String, String> userInfo;
	private static int DEFAULT_INTERVAL = 5000;
	/**
	 * Delay in milliseconds between order polls; 5000 unless changed.
	 */
	private static int interval = DEFAULT_INTERVAL;

	/**
	 * Message code for loopHandler; removeMessages with this code stops polling.
	 */
	private static int LOOP_WHAT = 10;
	private ExitIAPListener exitIAPListener;
	/**
	 * Set only on a successful login; pay treats null as not logged in.
	 */
	private String playerId;
	/**
	 * Channel name RequestParamUtil uses to build the order request.
	 */
	private String sdkname = "huawei";

	private HuaWeiSDK() {
	}

	public static HuaWeiSDK getInstance() {
		if (null == instance) {
			instance = new HuaWeiSDK();
		}
		return instance;
	}

	/**
	 * Copies the channel config out of params and loads the stored unchecked request id, which is
	 * "0" when none is saved; context must already be set.
	 */
	private void parseSDKParams(SDKParams params) {
		HuaWeiAppId = params.getString("HuaWeiAppId");
		HuaWeiCpId = params.getString("HuaWeiCpId");
		HuaWeiPrivateKey = params.getString("HuaWeiPrivateKey");
		HuaWei_PAY_RSA_RIVATE = params.getString("HuaWei_PAY_RSA_RIVATE");
		HuaWei_PAY_RSA_PUBLIC = params.getString("HuaWei_PAY_RSA_PUBLIC");
		HuaWei_USER_NAME = params.getString("HuaWei_USER_NAME");
		gameType = params.getInt("GameType");
		// 读取本地保存的未查询订单号
		SharedPreferences spf = context
				.getSharedPreferences("pay_request_ids", 0);
		unCheckPayRequestId = spf.getString(UNCHECKPAYREQUESTID, "0");
		showLog("unCheckPayRequestId == " + unCheckPayRequestId);

	}

	public void initSDK(Activity context, SDKParams params) {
		// Must come first, because parseSDKParams reads preferences through context.
		this.context = context;
		parseSDKParams(params);
		initChannelSDK(context);
		// Reported at once, without waiting for the HMS connect result.
		CKSDK.getInstance().onInitResult(new InitResult());
	}

	private void initChannelSDK(final Activity context) {
		// 连接HMS
		HMSAgent.connect(context, new ConnectHandler() {
			@Override
			public void onConnect(int rst) {
				showLog("HMS connect end:" + rst);

				// A connect result of 0 means success; any other value only logs, so no login or
				// polling starts.
				if (rst == 0) {
					showLog("初始化成功");
					login();
					HMSAgent.checkUpdate(context);
					// Polls for an order left unfinished by an earlier session; after this first
					// message, checkPay schedules the next ones itself.
					loopHandler.sendEmptyMessageDelayed(LOOP_WHAT, 11*1000);// 延迟后开始动态查询订单

				} else {
					showLog("初始化失败");
				}

			}
		});

		// Hides the float window on pause and shows it again on resume.
		CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

			@Override
			public void onDestroy() {
				super.onDestroy();
			}

			@Override
			public void onPause() {
				super.onPause();
				hidefloat();
			}

			@Override
			public void onResume() {
				super.onResume();
				showfloat();
			}

		});
	}

	@Override
	public void login() {
		showLog("login start");
		login(AuthType);
	}

	// 弹出玩家登录页面
	private void login(int authType) {
		showLog("game login: begin");
		HMSAgent.Game.login(new LoginHandler() {
			@Override
			public void onResult(int retCode, GameUserData userData) {

				// On failure or a null user, a pay waiting on this login is cleared and failed, so
				// the caller still gets a result; playerId keeps its old value.
				if (retCode != 0 || userData == null) {
					showLog("game login: onResult: retCode=" + retCode);
					if (isPayStart) {
						isPayStart = false;
						onPayFail("登录取消__无法支付__" + retCode);
					}
					return;
				}
				showLog("game login: onResult: retCode=" + retCode + "  user="
						+ userData.getDisplayName() + "|"
						+ userData.getPlayerId() + "|" + userData.getIsAuth()
						+ "|" + userData.getPlayerLevel());
				// pay checks this value to decide whether it must log in first.
				playerId = userData.getPlayerId();
				userData.getIsAuth().intValue();
			}

			@Override
			public void onChange() {
				// The account changed, so log in again.
				showLog("game login: login changed!");
				login();
			}
		}, authType);
	}

	@Override
	public void pay(final PayParams data) {
		showLog("调用华为支付 == " + data.getProductId());
		mParam = data;

		// Without a player id, only login starts here; if that login fails, isPayStart turns it
		// into onPayFail.
		if (playerId == null) {
			isPayStart = true;
			login();
		} else {

			// HuaWeiCpId fills both userID and merchantId, and the product name is also the
			// description; a JSONException is only logged.
			JSONObject verifyInfo = new JSONObject();
			try {
				verifyInfo.put("userID", HuaWeiCpId);
				verifyInfo.put("productName", mParam.getProductName());
				verifyInfo.put("productDesc",mParam.getProductName());
				verifyInfo.put("merchantId", HuaWeiCpId);
				verifyInfo.put("sdkChannel", 3);
			} catch (JSONException e) {
				e.printStackTrace();

			}

			RequestBean requestBean = RequestParamUtil
					.getPayRequesBeanBySdkName(verifyInfo, sdkname, 141,
							mParam);
			// Runs asynchronously; the order id and sign come back through parseOrderInfo.
			new GetOrderHttpAsyncTask(context, requestBean).execute(requestBean);
		}
	}

	/**
	 * Expects "orderId" and "sign" in result; the order id becomes both the PayParams order id and
	 * the HMS requestId.
	 */
	@Override
	public void parseOrderInfo(RequestBean chargeChannel,
			HashMap<String, String> result) {

		// 后台返回的订单信息
		String cpOrderId = result.get("orderId");
		String sign = result.get("sign");
		LogUtil.iT("orderId", cpOrderId);
		LogUtil.iT("sign", sign);
		mParam.setOrderID(cpOrderId);
		PayReq payReq = createPayReq(cpOrderId, sign);
		// 保存订单，供动态查询

		try {
			// Stored before payment starts, so checkPay, including the poll on a later start, can
			// still find the order if the result is lost; an IOException is only logged.
			HuaWeiUtil.putOrderId(context, cpOrderId);
			HuaWeiUtil.saveObject(context, HuaWeiUtil.serialize(mParam));
		} catch (IOException e) {
			e.printStackTrace();
		}

		HMSAgent.Pay.pay(payReq, new PayHandler() {
			@Override
			public void onResult(int retCode, PayResultInfo payInfo) {

				// A success code with a valid signature clears the stored order and grants it; an
				// invalid signature falls back to checkPay.
				if (retCode == 0
						&& payInfo != null) {
					boolean checkRst = PaySignUtil.checkSign(payInfo,
							HuaWei_PAY_RSA_PUBLIC);
					showLog("game pay: onResult: pay success and checksign="
							+ checkRst);
					if (checkRst) {

						HuaWeiUtil.removeOrderId(context);
						HuaWeiUtil.removeObject(context);
						onPaySuccess(mParam);

					} else {
						// 动态查询 防止掉单
						checkPay();
					}
					
				} else if (retCode == -1005
						|| retCode == 30002
						|| retCode == 30005) {
					// 结果不确定时查询订单状态，避免掉单
					checkPay();
				} else {
					// Other codes fail the payment, but the stored order remains, so a later poll
					// may still query it.
					showLog("game pay: onResult: pay fail=" + retCode);
					onPayFail("支付失败_" + retCode);
				}
			}
		});

	}

	/**
	 * The sign comes from the backend and is attached unchanged, so nothing is signed locally
	 * here.
	 */
	private PayReq createPayReq(String requestId, String sign) {
		// 获取请求支付的类
		PayReq payReq = new PayReq();

		// Amount text comes from CommonUtil.intTo2Point applied to the PayParams price.
		String amount = CommonUtil.intTo2Point(mParam.getPrice());
		showLog("amount == " + amount);
		payReq.productName = mParam.getProductName();
		payReq.productDesc = mParam.getProductName();// 商品描述

		payReq.merchantId = HuaWeiCpId;// 商户ID
		payReq.applicationID = HuaWeiAppId;// 应用ID
		payReq.amount = amount;// 支付金额，例如：30.00
		payReq.requestId = requestId;// 订单号
		payReq.sdkChannel = 3;// 渠道号

		// 商户名称
		if (HuaWei_USER_NAME != null && !"".equals(HuaWei_USER_NAME)) {
			payReq.merchantName = HuaWei_USER_NAME;
		} else {
			payReq.merchantName = "某某游戏工作室";
		}

		payReq.serviceCatalog = "X6";// 计费代码
		// 透传信息
		payReq.extReserved = "这是测试支付的功能";

		payReq.sign = sign;

		LogUtil.iT(TAG, "amount=" + payReq.getAmount());
		LogUtil.iT(TAG, "applicationID=" + payReq.getApplicationID());
		LogUtil.iT(TAG, "merchantId=" + payReq.getMerchantId());
		LogUtil.iT(TAG, "productDesc=" + payReq.getProductDesc());
		LogUtil.iT(TAG, "productName=" + payReq.getProductName());
		LogUtil.iT(TAG, "requestId=" + payReq.getRequestId());
		LogUtil.iT(TAG, "sdkChannel=" + payReq.getSdkChannel());
		return payReq;
	}

	private void showfloat() {
		showLog("game showfloat");
		HMSAgent.Game.showFloatWindow(context);
	}

	private void hidefloat() {
		showLog("game hidefloat");
		HMSAgent.Game.hideFloatWindow(context);
	}

	/**
	 * Stamps the time when called (MMddhhmmssSSS, 12-hour clock) and posts the line to the main
	 * looper, so lines from callback threads are written on the main thread in post order.
	 */
	private void showLog(String logLine) {
		DateFormat df = new SimpleDateFormat("MMddhhmmssSSS");
		String currTime = df.format(new Date());

		final StringBuffer sbLog = new StringBuffer();
		sbLog.append(currTime + ":" + logLine);
		sbLog.append('\n');

		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				LogUtil.iT(TAG, sbLog.toString());
			}
		});
	}

	private void runOnUiThread(Runnable runnable) {
		context.runOnUiThread(runnable);
	}

	/**
	 * Built from the external storage root when the singleton is constructed.
	 */
	private String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/huawei_order.txt";

	/**
	 * Order loaded by the no-argument checkPay and granted from its callback.
	 */
	private PayParams cachePayParams;

	private int firstLogin = 0;
	/**
	 * Loaded from preferences at init; the shown code only logs it.
	 */
	private String unCheckPayRequestId = "";
	private static final String UNCHECKPAYREQUESTID = "UN_CHECK_PAY_REQUEST_IDS";

	
	/**
	 * Set when pay has to log in first; a failed login then fails the payment.
	 */
	private boolean isPayStart = false;

	/**
	 * Single-query variant: with delayedTime 0 a verified order is granted at once on the main
	 * thread and failures call onPayFail; otherwise the grant is delayed and pending codes queue
	 * retries through checkPay(1000).
	 */
	private void checkPay(final long delayedTime) throws ClassNotFoundException,
			IOException {
		showLog("game checkPay调用 checkPayIndex == " + checkPayIndex);
		if (TextUtils.isEmpty(HuaWeiUtil.getOrderId(context))) {
			showLog("game checkPay: no pay to check");
			return;
		}
		// A null result means there is no stored order to check.
		final PayParams payParams = HuaWeiUtil.deSerialization(HuaWeiUtil
				.getObject(context));
		if (payParams == null) {
			showLog("game checkPay: no pay to check payParams == null");

			return;
		}
		String reqId = HuaWeiUtil.getOrderId(context);
		showLog("reqId == " + reqId);
		OrderRequest or = new OrderRequest();
		showLog("game checkPay: begin=" + reqId);
		or.setRequestId(reqId);
		or.setTime(String.valueOf(System.currentTimeMillis()));
		or.setKeyType("1");
		or.setMerchantId(HuaWeiCpId);

		// Signed after every field is set, so requestId, time, keyType and merchantId are all
		// covered by the signature.
		or.sign = PaySignUtil.calculateSignString(or, HuaWei_PAY_RSA_RIVATE);

		HMSAgent.Pay.getOrderDetail(or, new GetOrderHandler() {
			@Override
			public void onResult(int retCode, OrderResult checkPayResult) {
				showLog("retCode == " + retCode);
				if (retCode == 0
						&& checkPayResult != null) {
					boolean checkRst = PaySignUtil.checkSign(checkPayResult,
							HuaWei_PAY_RSA_PUBLIC);
					showLog("game checkPay: requId="
							+ checkPayResult.getRequestId()
							+ " onResult: checkPay success and checksign="
							+ checkRst);
					if (checkRst) {

						// A verified order resets the shared retry counter.
						checkPayIndex = 0;
						// 判断是否延迟发放商品
						if (delayedTime == 0) {
							Handler handler = new Handler(
									Looper.getMainLooper());
							handler.post(new Runnable() {
								@Override
								public void run() {
									showLog("补单发放对应商品-不延迟");
									// Storage is cleared inside the posted task, so it changes
									// only when the grant actually runs.
									HuaWeiUtil.removeOrderId(context);
									HuaWeiUtil.removeObject(context);
									onPaySuccess(payParams);
								}
							});
						} else {
							Handler handlerDelay = new Handler(
									Looper.getMainLooper());
							handlerDelay.postDelayed(new Runnable() {

								@Override
								public void run() {
									showLog("补单发放对应商品-延迟");
									HuaWeiUtil.removeOrderId(context);
									HuaWeiUtil.removeObject(context);
									onPaySuccess(payParams);
								}
							}, delayedTime);

						}

					}
				} else if (retCode == 30012
						|| retCode == 30013
						|| retCode == 30002) {
					showLog("game checkPay: requId="
							+ reqId
							+ "支付查询结果：订单还未处理完，过段时间再次查询。如30分钟后再次查询");
					// Codes 30012, 30013 and 30002 mean still pending; with no delay this fails,
					// and otherwise retries are queued.
					if (delayedTime == 0) {
						onPayFail("支付失败-订单查询-超时_" + retCode);
					} else {
						// Each pass posts a retry 3000 ms later and then sleeps 3000 ms on this
						// thread; starting from 0, index values 0 through 15 give 16 passes.
						while (checkPayIndex <= 15) {
							checkPayIndex++;
							Handler handler = new Handler(
									Looper.getMainLooper());
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										checkPay(1000);
									} catch (ClassNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}, 3000);
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

				} else if (retCode == 30005) {
					showLog("game checkPay: requId="
							+ reqId
							+ "支付查询结果：网络问题导致失败，请查询前确保网络是连接的");
					// For network code 30005, only the no-delay call reports failure.
					if (delayedTime == 0) {
						onPayFail("支付失败-订单查询_" + retCode);
					}

				} else {
					showLog("game checkPay: requId=" + reqId + " fail="
							+ retCode);
					if (delayedTime == 0) {
						onPayFail("支付失败-订单查询" + retCode);
					}
				}

			}
		});

	}

	private int retCode;

	/**
	 * Polling query run by loopHandler: if there is no stored order id or PayParams, pending polls
	 * are removed and polling stops. A pending code or a bad signature schedules the next poll
	 * after interval. A verified order is granted. Code 30005 and other codes fail without
	 * scheduling another poll.
	 */
	private void checkPay() {
		showLog("game checkPay调用 checkPayIndex == " + checkPayIndex);
		if (TextUtils.isEmpty(HuaWeiUtil.getOrderId(context))) {
			showLog("game checkPay: no pay to check");
			loopHandler.removeMessages(LOOP_WHAT);
			return;
		}
		try {
			// On an exception, cachePayParams keeps whatever it held before, so the null check
			// below catches only a null result or a field never set.
			cachePayParams = HuaWeiUtil.deSerialization(HuaWeiUtil
					.getObject(context));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (cachePayParams == null) {
			showLog("game checkPay: no pay to check cachePayParams == null");
			loopHandler.removeMessages(LOOP_WHAT);
			return;
		}
		String reqId = HuaWeiUtil.getOrderId(context);
		showLog("reqId == " + reqId);
		OrderRequest or = new OrderRequest();
		showLog("game checkPay: begin=" + reqId);
		or.setRequestId(reqId);
		or.setTime(String.valueOf(System.currentTimeMillis()));
		or.setKeyType("1");
		or.setMerchantId(HuaWeiCpId);

		or.sign = PaySignUtil.calculateSignString(or, HuaWei_PAY_RSA_RIVATE);

		HMSAgent.Pay.getOrderDetail(or, new GetOrderHandler() {
			@Override
			public void onResult(int retCode, OrderResult checkPayResult) {
				showLog("retCode == " + retCode);
				if (retCode == 0
						&& checkPayResult != null) {
					boolean checkRst = PaySignUtil.checkSign(checkPayResult,
							HuaWei_PAY_RSA_PUBLIC);
					showLog("game checkPay: requId="
							+ checkPayResult.getRequestId()
							+ "   onResult: checkPay success and checksign="
							+ checkRst);
					if (checkRst) {
						checkPayIndex = 0;
						isPayCallbackSucc = true;

						showLog("补单发放对应商品");
						HuaWeiUtil.removeOrderId(context);
						HuaWeiUtil.removeObject(context);
						onPaySuccess(cachePayParams);
					} else {

						// An unverified result polls again instead of failing.
						loopHandler.sendEmptyMessageDelayed(LOOP_WHAT,interval);
					}
				} else if (retCode == 30012
						|| retCode == 30013
						|| retCode == 30002) {
					showLog("game checkPay: requId="
							+ reqId
							+ " 支付查询结果：订单还未处理完，过段时间再次查询。如30分钟后再次查询");

					// Counts pending results; only a verified order resets the counter.
					checkPayIndex++;
					loopHandler.sendEmptyMessageDelayed(LOOP_WHAT, interval);

				} else if (retCode == 30005) {
					showLog("game checkPay: requId="
							+ reqId
							+ " 支付查询结果：网络问题导致失败，请查询前确保网络是连接的");
					// Fails and stops polling, but the stored order remains for a later poll.
					onPayFail("支付失败-订单查询_" + retCode);

				} else {
					showLog("game checkPay: requId=" + reqId + "  fail="
							+ retCode);
					onPayFail("支付失败-订单查询" + retCode);

				}

			}
		});

	}

	/**
	 * A Handler made with no Looper binds to the looper of the thread building this singleton, so
	 * getInstance must first run on a looper thread; each message runs one checkPay.
	 */
	private Handler loopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			checkPay();
		}
	};

	/**
	 * Shared by both checkPay variants and reset to 0 on a verified order.
	 */
	private int checkPayIndex = 0;
	private boolean isPayCallbackSucc = false;// 支付回调成功 true  没有收到回调false

}
