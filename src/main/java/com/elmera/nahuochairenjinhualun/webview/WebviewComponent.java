/*
 * Builds and owns the game WebView inside the activity's web_frame layout and wires the helpers
 * that serve local assets, carry JavaScript commands in and send events out. The page loads hidden
 * behind a spinner and loading_frame; it calls showWebview when ready, and reloadWebview returns
 * to that loading state. onDestroy tears down the WebView first and then clears each helper's
 * references.
 */
package com.elmera.nahuochairenjinhualun.webview;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.elmera.nahuochairenjinhualun.R;

import java.util.Date;

public class WebviewComponent {
    //页面url地址
    private String _gameUrl = "http://192.168.0.204/TestH5/gameIndex.html?ver=1.0.0";
    private WebView _webView = null;

    //当前Activity
    private Activity _activity = null;

    private String _javascriptInterfaceKey = "JSToAndroid";
    //设置WebViewClient，通过此对象过滤WebView的Url请求
    private WebviewClientCustom _webviewClientCustom = null;
    //安卓调JS方法类
    private WebviewAndroidToJS _webviewAndroidToJS = null;
    //设置WebViewClient，通过此对象实现弹窗，JS回调Alter、Confirm、Prompt等对话框
    private GameWebChromeClient _gameWebChromeClient = null;
    //设置Api，供js调用外层客户端
    private WebviewJSToAndroid _webviewJSToAndroid = null;
    //KProgressHUD控件
    private KProgressHUD _loadingControl = null;

    /**
     * Must run after the activity layout containing web_frame is set, since the view is looked up
     * by id and added to it.
     */
    public void initView(final Activity activity) {
        _activity = activity;
        _webView = new WebView(activity);
        WebSettings webSettings = _webView.getSettings();
        //支持DOM存储
        webSettings.setDomStorageEnabled(true);
        //设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        // 支持文件操作
        webSettings.setAllowFileAccess(true);
        // 支持如window.open等操作
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 4.4及以上自动加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        // 设置编码
        webSettings.setDefaultTextEncodingName("utf-8");
        //设置WebViewClient，通过此对象过滤WebView的Url请求
        _webviewClientCustom = new WebviewClientCustom();
        _webviewClientCustom.init(activity);
        _webView.setWebViewClient(_webviewClientCustom);


        //安卓调JS方法类
        _webviewAndroidToJS = new WebviewAndroidToJS();
        _webviewAndroidToJS.init(activity, _webView);

        //JS调安卓方法类
        _webviewJSToAndroid = new WebviewJSToAndroid();
        // Helpers are created in dependency order: WebviewJSToAndroid needs the asset client, the
        // event sender and this component, and the chrome client then needs WebviewJSToAndroid.
        _webviewJSToAndroid.init(activity, _webviewClientCustom, _webviewAndroidToJS, this);

        //设置WebViewClient，通过此对象实现弹窗，JS回调Alter、Confirm、Prompt等对话框
        _gameWebChromeClient = new GameWebChromeClient();
        _gameWebChromeClient.init(activity, _webviewJSToAndroid);

        FrameLayout frameLayout = _activity.findViewById(R.id.web_frame);
        frameLayout.addView(_webView);
        //设置WebChromeClient对象
        _webView.setWebChromeClient(_gameWebChromeClient);

        // 时间戳参数，避免缓存
        Date date = new Date();
        // The base URL already holds a query, so the current time in milliseconds is appended with
        // &, making each launch request a distinct URL.
        _webView.loadUrl(_gameUrl + "&time=" + date.getTime());

        // Stays invisible with the spinner shown until the page asks for showWebview.
        _webView.setVisibility(View.INVISIBLE);
        //KProgressHUD控件实例化
        _loadingControl = KProgressHUD.create(_activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }


    public void init() {

    }
    public void onDestroy()
    {
        if (_webView != null)
        {
            // Replaces the game page with a blank one and clears history before the view is
            // detached from its parent and destroyed.
            _webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            _webView.setTag(null);
            _webView.clearHistory();
            ((ViewGroup) _webView.getParent()).removeView(_webView);
            _webView.destroy();
            _webView = null;
        }
        if (_webviewClientCustom != null)
        {
            _webviewClientCustom.onDestroy();
        }
        if (_webviewJSToAndroid != null)
        {
            _webviewJSToAndroid.onDestroy();
        }
        if (_webviewAndroidToJS != null)
        {
            _webviewAndroidToJS.onDestroy();
        }
        if (_loadingControl != null)
        {
            // Dismisses the spinner so it does not outlive the activity.
            _loadingControl.dismiss();
        }
        _activity = null;
    }

    /**
     * Reached on the UI thread through WebviewJSToAndroid; hides the spinner and the loading_frame
     * overlay, then reveals the page.
     */
    public void showWebview()
    {
        _loadingControl.dismiss();
        FrameLayout loadingFrame = _activity.findViewById(R.id.loading_frame);
        loadingFrame.setVisibility(View.INVISIBLE);
        _webView.setVisibility(View.VISIBLE);
    }
    /**
     * Reverses showWebview: shows the spinner and loading_frame again and hides the view while it
     * reloads, so the page must call showWebview again once ready.
     */
    public void reloadWebview()
    {
        _loadingControl.show();
        FrameLayout loadingFrame = _activity.findViewById(R.id.loading_frame);
        loadingFrame.setVisibility(View.VISIBLE);
        _webView.reload();
        _webView.setVisibility(View.INVISIBLE);
    }
}
