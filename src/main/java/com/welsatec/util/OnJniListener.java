/*
 * GameActivity implements these. JniProxyTest shows JniProxy's static EventRecord, OnRequest and
 * similar calls arriving here in order, and onGameRequest's boolean coming back through OnRequest.
 */
package com.welsatec.util;

/** What the native engine asks of the game through JniProxy. */
public interface OnJniListener {
    void onStartIap(int iapId);

    void onEventRecord(String event);

    void onEventRecord(String group, String msg);

    void onEventRecordBegin(String event);

    void onEventRecordEnd(String event);

    void onSendAddress(String domain, String host, String port);

    void onSubmitAchievement(String achievement, float percent);

    void onSubmitLeaderBoard(String leaderBoard, int value);

    boolean onGameRequest(int requestId);

    void onInterstitialAd();
}
