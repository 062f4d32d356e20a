// Stand-in for AppLovin MAX's interstitial ad (an ad service, not rebuilt here): no network.
// Every load fills and reports onAdLoaded; showAd of a ready ad reports onAdDisplayed and then
// onAdHidden as the player closes it, after which it is no longer ready; showAd of an ad that is
// not ready reports onAdDisplayFailed. Callbacks come at once, on the calling thread.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd implements MaxAd {
    private final String adUnitId;
    protected MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ready = true;
        listener.onAdLoaded(this);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            listener.onAdDisplayFailed(this, new MaxError(-24, "Ad is not ready: " + adUnitId));
            return;
        }
        ready = false;
        listener.onAdDisplayed(this);
        onShown();
        listener.onAdHidden(this);
    }

    /** What the ad reports between being displayed and being closed. */
    protected void onShown() {
    }
}
