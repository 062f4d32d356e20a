/*
 * Holds no state, and every method body is empty, so any event a subclass does not override is
 * dropped silently. Each failure arrives as a numeric code plus a message.
 */
package com.elmera.nahuochairenjinhualun.admob;

/**
 * Ad events reported by AppLovinManager; a receiver overrides the ones it handles.
 */
public class AdmobManagerCallback {
    public void onInitializationComplete() {
    }

    public void onBannerFailedToLoad(int errCode, String errMessage) {
    }

    public void onBannerDisplayFailed(int errCode, String errMessage) {
    }

    public void onInterstitialFailedToLoad(int errCode, String errMessage) {
    }

    public void onInterstitialFailedToShowFullScreenContent(int errCode, String errMessage) {
    }

    public void onRewardedFailedToLoad(int errCode, String errMessage) {
    }

    public void onRewardedFailedToShowFullScreenContent(int errCode, String errMessage, boolean isNotReady) {
    }

    /**
     * Of the events here, only the rewarded ad reports a dismissal; banner and interstitial events
     * cover failures only.
     */
    public void onRewardedDismissedFullScreenContent() {
    }

    public void onUserEarnedReward(int amount, String label) {
    }
}
