// Stand-in for AppLovin MAX's rewarded ad (an ad service, not rebuilt here): one per ad unit id,
// shown like the interstitial stand-in, and while shown it plays through and rewards the player
// with the reward of its ad unit.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxInterstitialAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    /**
     * Same for every ad unit here; MAX takes it from the ad unit.
     */
    private final MaxReward reward = new MaxReward(10, "coins");

    private MaxRewardedAd(String adUnitId, Context context) {
        super(adUnitId, context);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Context context) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId, context);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    @Override
    protected void onShown() {
        MaxRewardedAdListener rewardedListener = (MaxRewardedAdListener) listener;
        rewardedListener.onRewardedVideoStarted(this);
        rewardedListener.onRewardedVideoCompleted(this);
        rewardedListener.onUserRewarded(this, reward);
    }
}
