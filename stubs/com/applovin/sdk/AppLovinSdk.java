// Stand-in for the AppLovin SDK's entry point (an ad service, not rebuilt here): no network;
// initializeSdk reports onSdkInitialized at once.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    // There is one provider only here, so the choice changes nothing.
    public void setMediationProvider(String mediationProvider) {
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        // MAX calls back later; here, before returning.
        listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }
}
