package com.elmera.nahuochairenjinhualun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.elmera.nahuochairenjinhualun.applovin.AppLovinManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is the URL the prompts claim to come from. The URL the app loads is only matched by
     * pattern, so its host and time may differ.
     */
    private static final String GAME_PAGE = "http://localhost/TestH5/gameIndex.html?ver=1.0.0&time=1";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private FrameLayout webFrame;
    private WebView webView;
    private ShadowWebView shadowWebView;

    @Before
    public void startApp() {
        // Cleared before setup so the activity's onCreate does not pick up a manager left over
        // from an earlier test.
        AppLovinManager._instance = null;
        // setup() runs create, start and resume, so the views are built and the ads loaded before
        // any test body runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webFrame = activity.findViewById(R.id.web_frame);
        // The web view is expected as web_frame's first child; the banner test relies on it
        // staying at index 0.
        webView = (WebView) webFrame.getChildAt(0);
        shadowWebView = shadowOf(webView);
    }

    /** Calls the app as the page's prompt(name, args) does; returns whether the prompt was confirmed. */
    private boolean prompt(String name, String args) {
        // A one-element array lets the lambda write the result. It is read straight after
        // onJsPrompt, so only a synchronous confirm or cancel counts, and no answer at all reads
        // as false.
        boolean[] confirmed = {false};
        shadowWebView.getWebChromeClient().onJsPrompt(webView, GAME_PAGE, name, args,
                new JsPromptResult(result -> confirmed[0] = result.getResult()));
        return confirmed[0];
    }

    private WebResourceResponse request(String url) {
        // The proxy returns the parsed Uri from every method, so only a call to getUrl gets a
        // value of the right type.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        return shadowWebView.getWebViewClient().shouldInterceptRequest(webView, request);
    }

    private static String read(InputStream in) {
        // The \A delimiter makes next() return the whole stream as a single token; an empty stream
        // would throw NoSuchElementException.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    private String lastJs() {
        return shadowWebView.getLastEvaluatedJavascript();
    }

    /** Runs the main looper until the page is called with js, for at most timeoutMs. */
    private void awaitJs(String js, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        // Polls every 10 ms and idles the main looper each time so that posted page calls run. On
        // timeout, the assertion below fails showing the last value seen.
        while (!js.equals(lastJs()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(js, lastJs());
    }

    @Test
    public void startShowsTheLoadingScreenWhileTheGameLoadsHidden() {
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertTrue(shadowWebView.getLastLoadedUrl(),
                shadowWebView.getLastLoadedUrl().matches("http://[^/]+/TestH5/gameIndex\\.html\\?ver=1\\.0\\.0&time=\\d+"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_frame).getVisibility());
    }

    @Test
    public void gameFilesAreServedFromTheAssets() throws Exception {
        WebResourceResponse page = request(GAME_PAGE);
        assertEquals("text/html", page.getMimeType());
        // The served body must equal the gameIndex.html asset when both are read as UTF-8 text.
        assertEquals(read(activity.getAssets().open("gameIndex.html")), read(page.getData()));

        // A null response leaves loading to the WebView itself. That holds here both for a path
        // outside TestH5 and for a TestH5 file that has no entry.
        assertNull(request("http://localhost/other/page.html"));
        assertNull(request("http://localhost/TestH5/main.1bee7.js"));
    }

    @Test
    public void initWebviewDataReplacesTheMapping() {
        // The argument holds two two-element entries and one one-element entry. The checks below
        // show Other/start.html becoming servable and the game URL carrying nocache=1 being handed
        // back to the WebView.
        assertTrue(prompt("initWebviewData",
                "[[\"Other/start.html\", \"TestH5/gameIndex.html\"], [\"gameIndex.html\", \"gameIndex.html\"], [\"nocache=1\"]]"));
        assertNull(request(GAME_PAGE + "&nocache=1"));
        assertEquals("text/html", request("http://localhost/Other/start.html").getMimeType());

        // Text that is not JSON is still confirmed, and the next check shows the previous mapping
        // stays in place.
        assertTrue(prompt("initWebviewData", "not json"));
        assertEquals("text/html", request("http://localhost/Other/start.html").getMimeType());
    }

    @Test
    public void showWebviewHidesTheLoadingScreenAndReloadBringsItBack() {
        View loadingFrame = activity.findViewById(R.id.loading_frame);

        // showWebview dismisses the dialog, hides the loading frame and reveals the web view;
        // reloadWebview reverses all three.
        prompt("showWebview", "[]");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.INVISIBLE, loadingFrame.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());

        prompt("reloadWebview", "[]");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, loadingFrame.getVisibility());
        // getReloadInvocations counts WebView.reload calls, so exactly one reload is expected.
        assertEquals(1, shadowWebView.getReloadInvocations());
        assertEquals(View.INVISIBLE, webView.getVisibility());
    }

    @Test
    public void openUrlStartsAViewIntent() {
        prompt("openUrl", "[\"https://example.com/news\"]");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/news"), intent.getData());

        // A bare string instead of a JSON array starts no activity, so openUrl needs its URL as
        // the first array element.
        prompt("openUrl", "https://example.com/news");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bannerIsShownAtTheBottomAndHidden() {
        prompt("showBanner", "[]");
        // The banner is added as a second child of web_frame, drawn above the web view.
        assertEquals(2, webFrame.getChildCount());
        MaxAdView banner = (MaxAdView) webFrame.getChildAt(1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // The mask drops any horizontal gravity, such as centring, before comparing.
        assertEquals(Gravity.BOTTOM, params.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.banner_height), params.height);

        prompt("hideBanner", "[]");
        // Hiding removes the banner view from the frame instead of only making it invisible.
        assertEquals(1, webFrame.getChildCount());
        assertSame(webView, webFrame.getChildAt(0));
    }

    @Test
    public void interstitialIsShownAndAnotherLoadedOnceItCloses() {
        Object interstitial = ReflectionHelpers.getField(AppLovinManager.getInstance(), "_interstitialAd");
        MaxAdListener listener = ReflectionHelpers.getField(interstitial, "listener");
        List<String> events = new ArrayList<>();
        // The real listener is wrapped in a proxy that records each callback name before
        // forwarding, so the ad behaves as before while its event order is logged.
        ReflectionHelpers.setField(interstitial, "listener", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MaxAdListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return method.invoke(listener, args);
                }));

        prompt("showInterstitial", "[]");
        assertEquals(Arrays.asList("onAdDisplayed", "onAdHidden", "onAdLoaded"), events);
        assertTrue(ReflectionHelpers.<Boolean>callInstanceMethod(interstitial, "isReady"));
    }

    @Test
    public void rewardedAdRewardsThePageOrTellsItWhyNot() throws Exception {
        // Called from another thread, so that each call back into the page waits on the main looper
        // and can be read in turn.
        Thread page = new Thread(() -> prompt("showRewarded", "[]"));
        page.start();
        page.join();
        // Each runOneTask runs one posted page call, in the order the ad reported them: the reward
        // first, then the close.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("javascript:onUserEarnedReward(10, \"coins\")", lastJs());
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("javascript:onUserCloseReward()", lastJs());

        Object rewarded = ReflectionHelpers.getField(AppLovinManager.getInstance(), "_rewardedAd");
        ReflectionHelpers.setField(rewarded, "ready", false);
        prompt("showRewarded", "[]");
        assertEquals("javascript:onUserCloseReward()", lastJs());
        awaitJs("javascript:onRewardFailed(1001, \"The rewarded ad wasn't ready yet.\")", 2000);

        MaxAdListener listener = ReflectionHelpers.getField(rewarded, "listener");
        // A load failure reaches the page at once, with the SDK's own code and message.
        listener.onAdLoadFailed("YOUR_REWARDED_AD_UNIT_ID", new MaxError(204, "No fill"));
        assertEquals("javascript:onRewardFailed(204, \"No fill\")", lastJs());
        Thread.sleep(1500);
        // The ad is still not ready 1.5 s after the failure and is ready 3 s after it, so the
        // reload comes on a delay within that window rather than immediately.
        assertFalse(ReflectionHelpers.<Boolean>callInstanceMethod(rewarded, "isReady"));
        Thread.sleep(1500);
        assertTrue(ReflectionHelpers.<Boolean>callInstanceMethod(rewarded, "isReady"));

        // API 18 has no evaluateJavascript, so the page is called through loadUrl there.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN_MR2);
        // Passing null shows that the close call does not depend on the ad argument.
        listener.onAdHidden(null);
        assertEquals("javascript:onUserCloseReward()", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void closingTheAppTakesTheWebviewOut() {
        controller.destroy();
        // After destroy, web_frame is empty: the web view has been taken out, and no banner
        // remains.
        assertEquals(0, webFrame.getChildCount());
    }
}
