/*
 * Sends native events back into the game page by building JavaScript call text and running it in
 * the WebView. init connects rewarded-ad events from AppLovinManager to page functions, and callJS
 * posts each call onto the UI thread. onDestroy drops the references so later events are ignored.
 */
package com.elmera.nahuochairenjinhualun.webview;

import android.app.Activity;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.elmera.nahuochairenjinhualun.admob.AdmobManagerCallback;
import com.elmera.nahuochairenjinhualun.applovin.AppLovinManager;

import org.json.JSONObject;

public class WebviewAndroidToJS {
    private Activity _activity = null;
    private WebView _webview = null;

    public void init(Activity activity, WebView webview)
    {
        _activity = activity;
        _webview = webview;

        // Both failure kinds map to the same onRewardFailed page function, and isNotReady is not
        // passed on.
        AppLovinManager.getInstance().registerCallback(new AdmobManagerCallback() {
            @Override
            public void onRewardedFailedToLoad(int errCode, String errMessage) {
                // JSONObject.quote turns the message into a quoted, escaped string literal, so
                // quotes or line breaks in it cannot break the generated call, e.g.
                // onRewardFailed(3, "No fill").
                callJS("onRewardFailed(" + errCode + ", " + JSONObject.quote(errMessage) + ")");
            }

            @Override
            public void onRewardedFailedToShowFullScreenContent(int errCode, String errMessage, boolean isNotReady) {
                callJS("onRewardFailed(" + errCode + ", " + JSONObject.quote(errMessage) + ")");
            }

            @Override
            public void onRewardedDismissedFullScreenContent() {
                callJS("onUserCloseReward()");
            }

            @Override
            public void onUserEarnedReward(int amount, String label) {
                callJS("onUserEarnedReward(" + amount + ", " + JSONObject.quote(label) + ")");
            }
        });
    }

    public void onDestroy()
    {
        _activity = null;
        _webview = null;
    }

    //【自定义方法】回传事件给JS
    public void callJS(final String jsFuncName)
    {
        // After onDestroy there is no page left to call.
        Activity activity = _activity;
        if (activity == null)
        {
            return;
        }
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Checked again inside the runnable because onDestroy can run between posting and
                // execution.
                if (_webview == null)
                {
                    return;
                }
                String functionStr = "javascript:" + jsFuncName;
                // Before KitKat a javascript: URL is the way to run script; from KitKat on
                // evaluateJavascript is used and its return value is ignored.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                {
                    _webview.loadUrl(functionStr);
                }
                else
                {
                    _webview.evaluateJavascript(functionStr, new ValueCallback<String>()
                    {
                        @Override
                        public void onReceiveValue(String s)
                        {
                            // 返回值是 js 函数的返回值
                        }
                    });
                }
            }
        });
    }
}
