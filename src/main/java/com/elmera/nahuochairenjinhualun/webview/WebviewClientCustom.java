/*
 * Serves game files from the app's bundled assets instead of the network when a requested URL
 * contains one of a configured set of match strings. init fills default match and local-path
 * lists, which the page can replace through the setters; getWebViewResourceResponse maps a URL to
 * an asset path and picks a MIME type from its extension. A null response lets the WebView load
 * the URL normally.
 */
package com.elmera.nahuochairenjinhualun.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WebviewClientCustom extends WebViewClient {
    private Activity _activity = null;
    private String[] _localAssetStartStrList = null;
    private String[] _localAssetLocalUrlList = null;
    private String[] _notLocalAssetStartStrList = null;

    /**
     * Maps file extension to MIME type; any extension not listed falls back to
     * application/x-javascript.
     */
    Map<String, String> mimeTypeDic = new HashMap<String, String>();


    public void init(Activity activity)
    {
        _activity = activity;

        mimeTypeDic.put("png", "image/png");
        mimeTypeDic.put("jpg", "image/jpg");
        mimeTypeDic.put("css", "text/css");
        mimeTypeDic.put("js", "application/x-javascript");
        mimeTypeDic.put("mp3", "audio/mpeg");
        mimeTypeDic.put("wav", "audio/wav");
        mimeTypeDic.put("webm", "audio/webm");
        mimeTypeDic.put("json", "application/x-javascript");
        mimeTypeDic.put("plist", "application/x-javascript");
        mimeTypeDic.put("html", "text/html");

        // Parallel to _localAssetLocalUrlList: the entry at each index is replaced by the local
        // path at the same index, so both arrays must keep the same length and order.
        _localAssetStartStrList = new String[]{
                "TestH5/api.js",
                "TestH5/base.xml",
                "TestH5/cocos2d-js-min.62462.js",
                "TestH5/gameIndex.html",
                "TestH5/index_https.html",
                "TestH5/main.1bee7.js",
                "TestH5/res",
                "TestH5/splash.85cfd.png",
                "TestH5/src",
                "TestH5/style-mobile.6e9cd.css",
        };
        _localAssetLocalUrlList = new String[]{
                "api.js",
                "base.xml",
                "cocos2d-js-min.62462.js",
                "gameIndex.html",
                "index_https.html",
                "main.1bee7.js",
                "res",
                "splash.85cfd.png",
                "src",
                "style-mobile.6e9cd.css",
        };
        // Empty by default, so no URL is excluded from local serving.
        _notLocalAssetStartStrList = new String[]{

        };
    }
    public void onDestroy()
    {
        _activity = null;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Each overload does the lookup only on its own API range, so on a given device just one
        // of them serves assets.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            WebResourceResponse replaceResourceResponse = getWebViewResourceResponse(view, url);
            if (replaceResourceResponse != null)
            {
                return replaceResourceResponse;
            }
        }
        return super.shouldInterceptRequest(view, url);
    }
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            WebResourceResponse replaceResourceResponse = getWebViewResourceResponse(view, request.getUrl().toString());
            if (replaceResourceResponse != null)
            {
                return replaceResourceResponse;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }
    private WebResourceResponse getWebViewResourceResponse(WebView view, String url) {
        // Exclusions win: a URL containing any excluded string goes to the network even if it also
        // matches a local entry; otherwise the first matching local entry in list order is used.
        if (_localAssetStartStrList != null && _notLocalAssetStartStrList != null)
        {
            for (int j = 0; j < _notLocalAssetStartStrList.length; j++)
            {
                if (url.contains(_notLocalAssetStartStrList[j]))
                {
                    return null;
                }
            }
            String localAssetStartStr = null;
            String localAssetLocalUrl = null;
            for (int i = 0; i < _localAssetStartStrList.length; i++)
            {
                if (url.contains(_localAssetStartStrList[i]))
                {
                    localAssetStartStr = _localAssetStartStrList[i];
                    localAssetLocalUrl = _localAssetLocalUrlList[i];
                    break;
                }
            }
            if (localAssetLocalUrl == null)
            {
                return  null;
            }

            try {
                // Rebuilds the path after the match, e.g. a URL ending in
                // /TestH5/res/img/a.png?v=2 matched by TestH5/res splits into the part before the
                // match and /img/a.png?v=2, giving res/img/a.png?v=2; further pieces are rejoined
                // with the match string if it occurs again. A URL ending in the match leaves one
                // piece, so the mapped path stays as is.
                String[] urlArr = url.split(localAssetStartStr);
                int startIndex = 1;
                if (urlArr.length > startIndex)
                {
                    localAssetLocalUrl += urlArr[startIndex];
                    for (int i = startIndex + 1; i < urlArr.length; i++)
                    {
                        localAssetLocalUrl += localAssetStartStr + urlArr[i];
                    }
                }
                // Drops the query string, so res/img/a.png?v=2 becomes res/img/a.png, and takes
                // the text after the last dot as the extension; a name without a dot yields the
                // whole name, which misses the map and gets the fallback type.
                localAssetLocalUrl = localAssetLocalUrl.split("\\?")[0];
                String[] fileTypeSplitArr = localAssetLocalUrl.split("\\.");
                String fileType = fileTypeSplitArr.length > 0 ? fileTypeSplitArr[fileTypeSplitArr.length - 1] : "";
                String mimeType = mimeTypeDic.get(fileType);
                if (mimeType == null || mimeType == "")
                {
                    mimeType = "application/x-javascript";
                }
                return new WebResourceResponse(mimeType,"utf-8", _activity.getBaseContext().getAssets().open(localAssetLocalUrl));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }

    /**
     * Setters swap whole arrays; set the match and local lists together so their indexes stay
     * aligned.
     */
    public void setLocalAssetStartStrList(String[] value)
    {
        _localAssetStartStrList = value;
    }
    public void setLocalAssetLocalUrlList(String[] value)
    {
        _localAssetLocalUrlList = value;
    }
    public void setNotLocalAssetStartStrList(String[] value)
    {
        _notLocalAssetStartStrList = value;
    }
}
