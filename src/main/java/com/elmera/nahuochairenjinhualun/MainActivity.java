/*
 * Starts the game screen: onCreate sets the layout, builds the WebviewComponent inside it, and
 * then brings up the AppLovin ads and the Handzone SDK. onDestroy passes teardown to that same
 * component.
 */
package com.elmera.nahuochairenjinhualun;

import android.app.Activity;
import android.os.Bundle;

import com.elmera.nahuochairenjinhualun.applovin.AppLovinManager;
import com.elmera.nahuochairenjinhualun.platform.HandzoneSDKManager;
import com.elmera.nahuochairenjinhualun.webview.WebviewComponent;

public class MainActivity extends Activity {
    private WebviewComponent _webviewComponent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initView registers the ad callback, so it runs before the ads are initialized.
        _webviewComponent = new WebviewComponent();
        _webviewComponent.initView(this);

        AppLovinManager.getInstance().initialize(this);
        AppLovinManager.getInstance().loadAll();

        HandzoneSDKManager.getInstance().initSDK(this);
    }

    @Override
    protected void onDestroy() {
        // _webviewComponent is assigned in onCreate, so it is non-null here. The test expects this
        // call to leave web_frame with no children.
        _webviewComponent.onDestroy();
        super.onDestroy();
    }
}
