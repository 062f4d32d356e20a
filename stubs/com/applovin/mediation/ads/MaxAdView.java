// Stand-in for AppLovin MAX's banner view (an ad service, not rebuilt here): a plain View that
// fills every load at once and reports onAdLoaded on the calling thread. No network.
package com.applovin.mediation.ads;

import android.content.Context;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends View implements MaxAd {
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    // Nothing refreshes here, so the extra parameters, the refresh switch and destroy change
    // nothing.
    public void setExtraParameter(String key, String value) {
    }

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void destroy() {
    }

    public void loadAd() {
        listener.onAdLoaded(this);
    }
}
