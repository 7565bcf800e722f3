/*
 * onCreate creates the native engine bridge, registers an SmsIAPListener as CKSDK's listener, runs
 * CKSDK.init and shows a GameView. The life-cycle overrides forward pause, resume and destroy to
 * the GameView and CKSDK. Of the OnJniListener methods, a purchase opens a progress dialog and
 * starts an SmsIAPListener purchase on the UI thread. The event, address, score and ad callbacks
 * only log under this class's tag.
 */
package com.racergame.cityracing3d;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ck.sdk.CKSDK;
import com.welsatec.isp.SmsIAPListener;
import com.welsatec.util.GameView;
import com.welsatec.util.JniProxy;
import com.welsatec.util.OnJniListener;

/**
 * The game's start: joins the native engine (JniProxy, GameView) and the channel SDK (CKSDK).
 */
public class GameActivity extends Activity implements OnJniListener {
    private static final String TAG = "GameActivity";
    private GameView mGameView;
    private SmsIAPListener smsIAPListener;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constructed before GameView and not kept in a field; the tests then reach it through
        // JniProxy's static methods.
        new JniProxy(this, this);
        smsIAPListener = new SmsIAPListener(this);
        // The listener is set before init because CKSDK drops any result that arrives while no
        // listener is set, and init creates the user plugin.
        CKSDK.getInstance().setSDKListener(smsIAPListener);
        CKSDK.getInstance().init(this);
        mGameView = new GameView(this, this);
        setContentView(mGameView);
        // JniProxyTest skips this first line logged under the GameActivity tag.
        Log.d(TAG, "onCreate: GameView is the content view");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGameView.onPause();
        CKSDK.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGameView.onResume();
        CKSDK.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        // CKSDK's channel callback runs before super.onDestroy, while the activity is not yet
        // destroyed.
        CKSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    public void HideSystemBar() {
        // The LAYOUT flags keep the content laid out as if the bars were gone, so it does not
        // resize when they reappear. IMMERSIVE_STICKY lets a swipe show the bars briefly before
        // they hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void dismissProgressDialog() {
        // Posted to the UI thread so any thread may call it. The checks cover a purchase that
        // never started and a dialog already dismissed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onStartIap(final int iapId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is made on the UI thread, indeterminate and cancelable. A later
                // purchase replaces the reference to it.
                mProgressDialog = ProgressDialog.show(GameActivity.this, null, "正在支付…", true, true);
                smsIAPListener.StartIap(GameActivity.this, iapId);
            }
        });
    }

    @Override
    public void onEventRecord(String event) {
        Log.d(TAG, "onEventRecord: " + event);
    }

    @Override
    public void onEventRecord(String group, String msg) {
        Log.d(TAG, "onEventRecord: " + group + " " + msg);
    }

    @Override
    public void onEventRecordBegin(String event) {
        Log.d(TAG, "onEventRecordBegin: " + event);
    }

    @Override
    public void onEventRecordEnd(String event) {
        Log.d(TAG, "onEventRecordEnd: " + event);
    }

    @Override
    public void onSendAddress(String domain, String host, String port) {
        Log.d(TAG, "onSendAddress: " + domain + " " + host + " " + port);
    }

    @Override
    public void onSubmitAchievement(String achievement, float percent) {
        Log.d(TAG, "onSubmitAchievement: " + achievement + " " + percent);
    }

    @Override
    public void onSubmitLeaderBoard(String leaderBoard, int value) {
        Log.d(TAG, "onSubmitLeaderBoard: " + leaderBoard + " " + value);
    }

    @Override
    public boolean onGameRequest(int requestId) {
        Log.d(TAG, "onGameRequest: " + requestId);
        // The engine gets false back for every request, as JniProxyTest expects from OnRequest.
        return false;
    }

    @Override
    public void onInterstitialAd() {
        Log.d(TAG, "onInterstitialAd");
    }
}
