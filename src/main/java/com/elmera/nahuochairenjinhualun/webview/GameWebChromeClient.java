/*
 * Turns JavaScript prompt() calls from the game page into native calls: the prompt message names
 * the command and the default value carries its arguments as a JSON array. onJsPrompt decodes
 * those arguments and dispatches to the WebviewJSToAndroid set in init, which must run before the
 * first prompt arrives. The prompt is answered in place instead of showing a dialog.
 */
package com.elmera.nahuochairenjinhualun.webview;

import android.app.Activity;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;

public class GameWebChromeClient extends WebChromeClient {

    private Activity _activity = null;
    private WebviewJSToAndroid _webviewJSToAndroid = null;
    public void init(Activity activity, WebviewJSToAndroid webviewJSToAndroid) {
        _activity = activity;
        _webviewJSToAndroid = webviewJSToAndroid;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, final String defaultValue, JsPromptResult result) {
        Log.d("cenfee", "onJsPrompt message:" + message + " defaultValue:" + defaultValue);
        switch(message) {
            case "initWebviewData" :
                try {
                    // Expects three nested arrays: asset URL match strings, the local asset paths
                    // aligned with them by index, and match strings to leave on the network, e.g.
                    // [["TestH5/res"],["res"],[]].
                    JSONArray defaultValueJsonArray = new JSONArray(defaultValue);
                    _webviewJSToAndroid.initWebviewData(
                            JsonArrayToStringArray(defaultValueJsonArray.getJSONArray(0)),
                            JsonArrayToStringArray(defaultValueJsonArray.getJSONArray(1)),
                            JsonArrayToStringArray(defaultValueJsonArray.getJSONArray(2)));
                }
                catch(Exception e) {
                    // A malformed argument array is only logged here; the command is dropped and
                    // the page still gets an empty answer.
                    Log.d("cenfee", "initWebviewData error：" + e.getMessage());
                }
                break;
            case "reloadWebview" :
                _webviewJSToAndroid.reloadWebview();
                break;
            case "openUrl" :
                try {
                    JSONArray defaultValueJsonArray = new JSONArray(defaultValue);
                    // Only the first element is used as the URL; extra elements are ignored.
                    _webviewJSToAndroid.openUrl(defaultValueJsonArray.getString(0));
                }
                catch(Exception e) {
                    Log.d("cenfee", "openUrl error：" + e.getMessage());
                }
                break;
            case "login" :
                _webviewJSToAndroid.login();
                break;
            case "logout" :
                _webviewJSToAndroid.logout();
                break;
            case "initPayments" :
                try {
                    JSONArray defaultValueJsonArray = new JSONArray(defaultValue);
                    _webviewJSToAndroid.initPayments(JsonArrayToStringArray(defaultValueJsonArray.getJSONArray(0)));
                }
                catch(Exception e) {
                    Log.d("cenfee", "initPayments error：" + e.getMessage());
                }
                break;
            case "payOrder" :
                try {
                    JSONArray defaultValueJsonArray = new JSONArray(defaultValue);
                    // Arguments are read by position: role id, server id, role name, role level,
                    // payment amount, order number and a final string, e.g.
                    // [1001,"s1","hero",12,600,"o-9","cb"]; a missing index or a value of the
                    // wrong type throws and skips the order.
                    _webviewJSToAndroid.payOrder(
                            defaultValueJsonArray.getLong(0),
                            defaultValueJsonArray.getString(1),
                            defaultValueJsonArray.getString(2),
                            defaultValueJsonArray.getInt(3),
                            defaultValueJsonArray.getInt(4),
                            defaultValueJsonArray.getString(5),
                            defaultValueJsonArray.getString(6));
                }
                catch(Exception e) {
                    Log.d("cenfee", "payOrder error：" + e.getMessage());
                }
                break;
            case "updateRoleInfoWith" :
                try {
                    JSONArray defaultValueJsonArray = new JSONArray(defaultValue);
                    // Same positional layout with six entries: role id, server id, role name,
                    // group flag, role level and event type.
                    _webviewJSToAndroid.updateRoleInfoWith(
                            defaultValueJsonArray.getLong(0),
                            defaultValueJsonArray.getString(1),
                            defaultValueJsonArray.getString(2),
                            defaultValueJsonArray.getInt(3),
                            defaultValueJsonArray.getInt(4),
                            defaultValueJsonArray.getInt(5));
                }
                catch(Exception e) {
                    Log.d("cenfee", "updateRoleInfoWith error：" + e.getMessage());
                }
                break;
            case "showRewarded" :
                _webviewJSToAndroid.showRewarded();
                break;
            case "showInterstitial" :
                _webviewJSToAndroid.showInterstitial();
                break;
            case "showWebview" :
                _webviewJSToAndroid.showWebview();
                break;
            case "hideBanner" :
                _webviewJSToAndroid.hideBanner();
                break;
            case "showBanner" :
                _webviewJSToAndroid.showBanner();
                break;
            case "showFloatBall" :
                _webviewJSToAndroid.showFloatBall();
                break;
            case "hideFloatBall" :
                _webviewJSToAndroid.hideFloatBall();
                break;

        }
        // Confirming with an empty string makes prompt() return "" to the page, and returning true
        // tells the WebView the prompt was handled so no dialog opens.
        result.confirm("");
        return true;
    }

    /**
     * Copies each element as a string; on any read error, including a null array, it logs and
     * returns null instead of throwing, and an empty array gives an empty String array.
     */
    public String[] JsonArrayToStringArray(JSONArray jsonArray) {
        try
        {
            int len = jsonArray.length();
            String[] strs = new String[len];
            for (int i = 0; i < len; i++)
            {
                strs[i] = jsonArray.getString(i);
            }
            return strs;
        }
        catch (Exception e)
        {
            Log.d("cenfee", "JsonArrayToStringArray error："+e.getMessage());
            return null;
        }
    }
}
