/*
 * Wraps the AppLovin MAX SDK in one shared manager that loads, shows and reloads a banner, an
 * interstitial and a rewarded ad for a single Activity. A host calls initialize with the Activity
 * first, because the load methods and banner placement read the stored Activity, then
 * registerCallback and loadAll or the single load methods. SDK listener events are forwarded to
 * the registered AdmobManagerCallback, which receives load and show failures, rewards and
 * dismissals. A failed interstitial or rewarded load is retried with a doubling delay on a Timer
 * thread, while a hidden or failed full-screen ad is reloaded at once. showBanner and hideBanner
 * attach the banner to the web_frame FrameLayout and detach it again.
 */
package com.elmera.nahuochairenjinhualun.applovin;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AdSettings;
import com.elmera.nahuochairenjinhualun.R;
import com.elmera.nahuochairenjinhualun.admob.AdmobManagerCallback;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Shared through getInstance, so all state below belongs to that one object, and each load call
 * overwrites the matching ad field.
 */
public class AppLovinManager {
    /**
     * Public and mutable, so code elsewhere can read or replace the shared manager directly.
     */
    public static AppLovinManager _instance = null;

    private MaxAdView _adView;
    private MaxInterstitialAd _interstitialAd;
    private MaxRewardedAd _rewardedAd;

    private Activity _activity;

    /**
     * Ad unit ids; loadAll and each load method skip a format whose id is null or empty.
     */
    private String _bannerKey = "YOUR_BANNER_AD_UNIT_ID";
    private String _interstitialKey = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private String _rewardedKey = "YOUR_REWARDED_AD_UNIT_ID";

    /**
     * Failure counts since the last successful load; onAdLoaded sets them back to zero, which
     * restarts the backoff at its shortest delay.
     */
    private int _bannerRetryCounter = 0;
    private int _interstitialRetryCounter = 0;
    private int _rewardedRetryCounter = 0;

    /**
     * Checked after incrementing, so with 30 at most 29 delayed retries are scheduled in a row;
     * further failures only raise the counter until a load succeeds.
     */
    private int _bannerRetryMaxCount = 30;
    private int _interstitialRetryMaxCount = 30;
    private int _rewardedRetryMaxCount = 30;

    private String TAG = "MainAdmob-AppLovinManager";

    /**
     * Single receiver for every ad event; it may stay null, and each use checks for that.
     */
    private AdmobManagerCallback _applovinManagerCallback = null;

    /**
     * Schedules one delayed reload of the interstitial after a failed load, waiting longer the
     * more failures have happened in a row.
     */
    private void delayCallLoadInterstitial() {

        _interstitialRetryCounter++;

        if (_interstitialRetryCounter >= _interstitialRetryMaxCount) {
            return;
        }

        // The delay in seconds is 2 raised to the retry count capped at 6: count 1 gives 2 s,
        // count 3 gives 8 s = 8000 ms, and count 10 is capped to 2^6 = 64 s.
        long delayInMilliseconds = TimeUnit.SECONDS.toMillis((long)Math.pow(2, Math.min(6, _interstitialRetryCounter)));


        // Each retry creates its own Timer, so the load runs on that timer's background thread,
        // not the UI thread; the timer is cancelled once the load has run, which ends the thread.
        final Timer timer = new Timer();
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Reloads whatever object _interstitialAd holds when the timer fires, which is a
                // newer one if loadInterstitial ran in between.
                _interstitialAd.loadAd();
                timer.cancel();
            }
        };

        timer.schedule(task, delayInMilliseconds);
    }

    /**
     * Same backoff as the interstitial, applied to the rewarded ad with its own counter and limit,
     * so failures of one format do not lengthen the other's delays.
     */
    private void delayCallLoadRewarded() {

        _rewardedRetryCounter++;

        if (_rewardedRetryCounter >= _rewardedRetryMaxCount) {
            return;
        }

        long delayInMilliseconds = TimeUnit.SECONDS.toMillis((long)Math.pow(2, Math.min(6, _rewardedRetryCounter)));


        final Timer timer = new Timer();
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                _rewardedAd.loadAd();
                timer.cancel();
            }
        };

        timer.schedule(task, delayInMilliseconds);
    }

    /**
     * Creates the manager lazily on the first call and returns that same object afterward.
     */
    public static AppLovinManager getInstance() {
        if (_instance == null) {
            _instance = new AppLovinManager();
        }

        return _instance;

    }

    /**
     * Detaches the banner without destroying it, so showBanner can reattach the same loaded view;
     * does nothing before the first loadBanner and leaves auto refresh as it is.
     */
    public void hideBanner() {

        if (_adView == null) {
            return;
        }

        // Removes only an attached view, and takes it from web_frame, the container showBanner
        // adds it to.
        if (_adView.getParent() != null) {
            ((FrameLayout) _activity.findViewById(R.id.web_frame)).removeView(_adView);
        }


    }

    /**
     * Must run before any load or banner call, since those read _activity; register the callback
     * first if the completion event is wanted.
     */
    public void initialize(final Activity activity) {
        _activity = activity;

        // Passes an empty data processing options array to the audience network AdSettings before
        // the SDK starts mediating.
        AdSettings.setDataProcessingOptions( new String[] {} );

        // Selects MAX mediation on the SDK instance before initializeSdk starts it.
        AppLovinSdk.getInstance( _activity ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( _activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {

                // Fired from the SDK's completion listener; with no callback registered the
                // completion goes unreported.
                if (_applovinManagerCallback != null) {
                    _applovinManagerCallback.onInitializationComplete();
                }
            }
        } );
    }

    /**
     * Starts loading each format whose ad unit id is set; each load method repeats the same check,
     * so these guards only spare the calls and their log lines.
     */
    public void loadAll() {
        if (_bannerKey != null && !"".equals(_bannerKey)) {
            loadBanner();
        }

        if (_interstitialKey != null && !"".equals(_interstitialKey)) {
            loadInterstitial();
        }
        if (_rewardedKey != null && !"".equals(_rewardedKey)) {
            loadRewarded();
        }

    }

    /**
     * Builds and loads a fresh banner view without attaching it; showBanner adds it to the layout.
     */
    public void loadBanner() {

        Log.i(TAG, "loadBanner");

        if (_bannerKey == null || "".equals(_bannerKey)) {
            Log.i(TAG, "loadBanner _bannerKey = null");
            return;
        }

        // Each call builds a new view; one built before is taken out of the layout and destroyed
        // first, so that it neither stays on screen nor keeps refreshing.
        hideBanner();
        if (_adView != null) {
            _adView.destroy();
        }
        _adView = new MaxAdView( _bannerKey, _activity );
        _adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(final MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(final MaxAd ad) {

            }

            @Override
            public void onAdLoaded(final MaxAd ad) {

                Log.i(TAG, "bannerAd onAdLoaded");
                // A banner that finishes loading while detached has auto refresh paused at once,
                // so it does not refresh off screen; showBanner restarts it on attach.
                if (_adView == null || _adView.getParent() == null) {
                    _adView.setExtraParameter( "allow_pause_auto_refresh_immediately", "true" );
                    _adView.stopAutoRefresh();
                }

                _bannerRetryCounter = 0;
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {

            }

            @Override
            public void onAdHidden(final MaxAd ad) {

            }

            @Override
            public void onAdClicked(final MaxAd ad) {

            }


            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // Banner load failures are only reported; unlike the full-screen formats no
                // delayed retry is scheduled here.
                Log.i(TAG, "bannerAd onAdLoadFailed " + error.getMessage());
                if (_applovinManagerCallback != null) {
                    _applovinManagerCallback.onBannerFailedToLoad(error.getCode(), error.getMessage());
                }
            }


            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                Log.i(TAG, "bannerAd onAdDisplayFailed " + error.getMessage());
                if (_applovinManagerCallback != null) {
                    _applovinManagerCallback.onBannerDisplayFailed(error.getCode(), error.getMessage());
                }

            }
        } );

        // Banner height from resources.
        int heightPx = _activity.getResources().getDimensionPixelSize(R.dimen.banner_height);
        // The banner is anchored bottom-center at full width.
        FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, heightPx, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL );
        _adView.setLayoutParams( adViewLayoutParams );
        _adView.setBackgroundColor(Color.TRANSPARENT);

        // Load the ad.
        _adView.loadAd();
    }

    /**
     * Replaces the interstitial object on each call and starts its first load; later loads come
     * from the listener.
     */
    public void loadInterstitial() {
        Log.i(TAG, "loadInterstitial");
        if (_interstitialKey == null || "".equals(_interstitialKey)) {
            Log.i(TAG, "loadInterstitial _interstitialKey = null");
            return;
        }
        _interstitialAd = new MaxInterstitialAd( _interstitialKey, _activity );
        _interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                Log.i(TAG, "interstitialAd " + "onAdLoaded");
                _interstitialRetryCounter = 0;
            }


            @Override
            public void onAdDisplayed(final MaxAd ad) {
                Log.d(TAG, "interstitialAd onAdDisplayed.");

            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                Log.d(TAG, "interstitialAd onAdHidden.");
                // Reloads the same object right after dismissal so the next showInterstitial can
                // find a ready ad.
                _interstitialAd.loadAd();
            }

            @Override
            public void onAdClicked(final MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                Log.i(TAG, "interstitialAd " + "onAdLoadFailed" + error.getMessage());
                if (_applovinManagerCallback != null) {
                    _applovinManagerCallback.onInterstitialFailedToLoad(error.getCode(), error.getMessage());
                }
                // The callback hears of each failure, including those that are then retried.
                delayCallLoadInterstitial();
            }


            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                Log.d(TAG, "interstitialAd onAdDisplayFailed.");
                if (_applovinManagerCallback != null) {
                    _applovinManagerCallback.onInterstitialFailedToShowFullScreenContent(error.getCode(), error.getMessage());
                }
                // A failed show also starts a fresh load of the same object.
                _interstitialAd.loadAd();
            }
        } );


        // Load the first ad.
        _interstitialAd.loadAd();
    }


    /**
     * Gets the rewarded ad through the SDK's getInstance factory for this ad unit, attaches the
     * listener and starts its first load.
     */
    public void loadRewarded() {

        Log.i(TAG, "loadRewarded");
        if (_rewardedKey == null || "".equals(_rewardedKey)) {
            Log.i(TAG, "loadRewarded _rewardedKey = null");
            return;
        }

        _rewardedAd = MaxRewardedAd.getInstance( _rewardedKey, _activity );
        _rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                Log.d(TAG, "RewardedAd onAdLoaded onAdLoaded");
                _rewardedRetryCounter = 0;
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                Log.d(TAG, "RewardedAd onAdDisplayed onAdDisplayed");

            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                Log.d(TAG, "RewardedAd onAdHidden onAdHidden");

                // Dismissal is reported before the reload starts.
                if (_applovinManagerCallback != null) {
                    _applovinManagerCallback.onRewardedDismissedFullScreenContent();
                }

                _rewardedAd.loadAd();
            }

            @Override
            public void onAdClicked(final MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                Log.d(TAG, "RewardedAd onAdLoadFailed " + error.getMessage());
                if (_applovinManagerCallback != null) {
                    _applovinManagerCallback.onRewardedFailedToLoad(error.getCode(), error.getMessage());
                }
                delayCallLoadRewarded();
            }


            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                if (_applovinManagerCallback != null) {
                    // The final false marks an SDK display failure, as opposed to the true that
                    // showRewardedVideo passes when no ad was ready.
                    _applovinManagerCallback.onRewardedFailedToShowFullScreenContent(error.getCode(), error.getMessage(), false);
                }
                _rewardedAd.loadAd();
            }


            @Override
            public void onRewardedVideoStarted(final MaxAd ad) {

            }

            @Override
            public void onRewardedVideoCompleted(final MaxAd ad) {

            }

            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                Log.d(TAG, "The user earned the reward.");
                // Amount and label come straight from the MaxReward and are passed on unchanged.
                int rewardAmount = reward.getAmount();
                String rewardType = reward.getLabel();

                if (_applovinManagerCallback != null) {
                    _applovinManagerCallback.onUserEarnedReward(rewardAmount, rewardType);
                }
            }
        } );

        // Load the first rewarded ad.
        _rewardedAd.loadAd();
    }

    /**
     * Replaces any earlier callback; only one receiver is held at a time.
     */
    public void registerCallback(AdmobManagerCallback callback) {
        _applovinManagerCallback = callback;
    }

    /**
     * Attaches the loaded banner to web_frame and restarts auto refresh, which onAdLoaded pauses
     * for a detached banner; repeated calls while attached do nothing.
     */
    public void showBanner() {

        if (_adView == null) {
            return;
        }

        if (_adView.getParent() == null) {
            _adView.startAutoRefresh();
            ((FrameLayout) _activity.findViewById(R.id.web_frame)).addView(_adView);
        }


    }

    /**
     * Shows only a loaded interstitial; otherwise the call is just logged and no callback fires.
     */
    public void showInterstitial() {
        if (_interstitialAd != null && _interstitialAd.isReady()) {
            _interstitialAd.showAd();
        } else {
            Log.i(TAG, "Interstitial did not load");
        }
    }

    /**
     * When the rewarded ad is missing or not ready, the failure reaches the callback 100 ms later
     * on a Timer thread rather than inside this call, with code 1001 and true as the last
     * argument; with no callback registered nothing happens.
     */
    public void showRewardedVideo() {
        if (_rewardedAd != null && _rewardedAd.isReady()) {
            _rewardedAd.showAd();
        } else {
            if (_applovinManagerCallback != null) {
                final Timer timer = new Timer();
                final TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        _applovinManagerCallback.onRewardedFailedToShowFullScreenContent(1001, "The rewarded ad wasn't ready yet.", true);
                        timer.cancel();
                    }
                };

                timer.schedule(task, 100);
            }
        }
    }
}
