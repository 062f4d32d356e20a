/*
 * Carries out the commands that GameWebChromeClient decodes from page prompts. Asset-rule updates
 * go to WebviewClientCustom, view changes are posted to the UI thread and run on WebviewComponent,
 * and account, payment and ad requests are passed to HandzoneSDKManager and AppLovinManager. init
 * must supply all four references before the first command, and onDestroy clears them.
 */
package com.elmera.nahuochairenjinhualun.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.safedk.android.utils.Logger;
import com.elmera.nahuochairenjinhualun.applovin.AppLovinManager;
import com.elmera.nahuochairenjinhualun.platform.HandzoneSDKManager;

public class WebviewJSToAndroid {

    private Activity _activity = null;
    private WebviewClientCustom _webviewClientCustom = null;

    private WebviewAndroidToJS _webviewAndroidToJS = null;
    private WebviewComponent _component = null;

    /**
     * Logs the launch, skips a null intent and otherwise starts it from the given activity.
     */
    public static void startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public void init(Activity activity, WebviewClientCustom webviewClientCustom, WebviewAndroidToJS webviewAndroidToJS, WebviewComponent component) {
        _activity = activity;
        _webviewClientCustom = webviewClientCustom;
        _webviewAndroidToJS = webviewAndroidToJS;
        _component = component;
    }
    public void onDestroy()
    {
        _activity = null;
        _webviewClientCustom = null;
        _webviewAndroidToJS = null;
        _component = null;
    }

    /* 本地资源相关方法 start */
    public void initWebviewData(String[] localAssetStartStrList, String[] localAssetLocalUrlList, String[] notLocalAssetStartStrList) {
        // The three lists replace the client's current rules as given; the first two must line up
        // by index.
        _webviewClientCustom.setLocalAssetStartStrList(localAssetStartStrList);
        _webviewClientCustom.setLocalAssetLocalUrlList(localAssetLocalUrlList);
        _webviewClientCustom.setNotLocalAssetStartStrList(notLocalAssetStartStrList);
    }
    public void reloadWebview() {
        // View changes must run on the UI thread, so the reload is posted rather than run on the
        // caller's thread.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _component.reloadWebview();
            }
        });
    }
/* 本地资源相关方法 end */

/* Handzone相关方法 start */
    private boolean _isInitData = false;
    private boolean _isInitPayment = false;
    /**
     * 打开url
     * @param url 页面地址
     */
    public void openUrl(String url) {
        // Hands the URL to whatever app handles ACTION_VIEW for it, such as a browser for a web
        // link.
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);

        startActivity(_activity, it);
    }
    /**
     * 登录
     */
    public void login() {
        HandzoneSDKManager.getInstance().login(_activity);
    }
    /**
     * 注销
     */
    public void logout() {
        HandzoneSDKManager.getInstance().logout();
    }
    /**
     * 初始化内购
     */
    public void initPayments(String[] productIdsList) {
        // Only the first call on this object reaches the SDK; later calls, even with a different
        // product list, are ignored.
        if (_isInitPayment) {
            return;
        }
        _isInitPayment = true;
        HandzoneSDKManager.getInstance().initPayments(_activity, productIdsList);
    }
    /**
     * 支付
     */
    public void payOrder(long cpRoleId, String serverId, String roleName, int roleLevel, int paySum, String orderNo, final String jsonResultByProductIdCallFunc) {
        // Arguments pass through unchanged together with the current activity.
        HandzoneSDKManager.getInstance().payOrder(_activity, cpRoleId, serverId, roleName, roleLevel, paySum, orderNo, jsonResultByProductIdCallFunc);
    }
    public void updateRoleInfoWith(long cpRoleId, String serverId, String roleName, int isInAllGroup, int RoleLevel, int eventType) {
        HandzoneSDKManager.getInstance().updateRoleInfoWith(cpRoleId, serverId, roleName, isInAllGroup, RoleLevel, eventType);
    }
    public void showRewarded() {
        AppLovinManager.getInstance().showRewardedVideo();
    }
    public void showInterstitial() {
        AppLovinManager.getInstance().showInterstitial();
    }
    public void showWebview()
    {
        // Posted to the UI thread for the same reason as reloadWebview.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _component.showWebview();
            }
        });
    }
    public void hideBanner()
    {
        AppLovinManager.getInstance().hideBanner();
    }
    public void showBanner()
    {
        AppLovinManager.getInstance().showBanner();
    }
    /**
     * 显示悬浮球
     */
    public void showFloatBall() {
        HandzoneSDKManager.getInstance().showFloatBall(_activity);
    }
    /**
     * 隐藏悬浮球
     */
    public void hideFloatBall() {
        HandzoneSDKManager.getInstance().hideFloatBall(_activity);
    }
/* Handzone相关方法 end */


}
