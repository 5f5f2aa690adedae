/*
 * Drives the FullWebView activity under Robolectric and calls its WebViewClient callbacks by hand,
 * because the shadow WebView only records loads and reloads. Each test starts the activity with
 * the URL in the appSplashUrl extra. The tests then check how the page container and the error
 * panel swap visibility after a finished load, a main-frame error, an unsupported-scheme error and
 * a failed sub-resource. They also check that an SSL error is cancelled and that a pull-down loads
 * the starting URL again.
 */
package com.calrario.freshstamp.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrario.freshstamp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FullWebViewTest {

    private static final String URL = "https://freshstamp.example.com";

    private FullWebView activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void start() {
        // The extra's key must match the one FullWebView reads, since every test expects this URL
        // to have been loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullWebView.class).putExtra("appSplashUrl", URL);
        // setup() runs create, start and resume, so by now the activity has already loaded the URL
        // and installed its client.
        activity = Robolectric.buildActivity(FullWebView.class, intent).setup().get();
        webView = (WebView) activity.findViewById(R.id.webViewFull);
        // The client is taken from the shadow after setup, so the tests call the same instance the
        // activity installed.
        client = shadowOf(webView).getWebViewClient();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void loadsTheUrlAndShowsTheFinishedPage() {
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        client.onPageFinished(webView, URL);
        assertEquals(View.VISIBLE, visibility(R.id.webViewContainer));
        assertEquals(View.GONE, visibility(R.id.webViewErrorPageContainer));
    }

    @Test
    public void loadErrorShowsTheErrorPanelWhoseButtonReloads() {
        // This uses the older four-argument overload. As in a real failed load, onPageFinished
        // follows before the panels are checked.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", URL);
        client.onPageFinished(webView, URL);
        assertEquals(View.GONE, visibility(R.id.webViewContainer));
        assertEquals(View.VISIBLE, visibility(R.id.webViewErrorPageContainer));

        // The refresh button reloads the same WebView exactly once. The following onPageFinished,
        // with no new error, must bring the page back, so the earlier error no longer counts.
        activity.findViewById(R.id.btnWebViewErrorRefresh).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        client.onPageFinished(webView, URL);
        assertEquals(View.VISIBLE, visibility(R.id.webViewContainer));
        assertEquals(View.GONE, visibility(R.id.webViewErrorPageContainer));
    }

    @Test
    public void unsupportedSchemeKeepsThePage() {
        // The request is null and no onPageFinished follows. The error panel is still INVISIBLE,
        // its state before any page finished, rather than GONE, which shows nothing was switched.
        client.onReceivedError(webView, null, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_UNSUPPORTED_SCHEME;
            }

            @Override
            public CharSequence getDescription() {
                return "unsupported scheme";
            }
        });
        assertEquals(View.VISIBLE, visibility(R.id.webViewContainer));
        assertEquals(View.INVISIBLE, visibility(R.id.webViewErrorPageContainer));
    }

    @Test
    public void failedImageKeepsThePage() {
        // isForMainFrame is false, so this host-lookup failure belongs to an image rather than the
        // page. The finished page must stay shown.
        client.onReceivedError(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(URL + "/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "host lookup"; }
        });
        client.onPageFinished(webView, URL);
        assertEquals(View.VISIBLE, visibility(R.id.webViewContainer));
        assertEquals(View.GONE, visibility(R.id.webViewErrorPageContainer));
    }

    @Test
    public void sslErrorCancels() {
        // A one-element array lets the anonymous handler record the call, because a local captured
        // by it must be final.
        final boolean[] cancelled = {false};
        // The client receives no SslError at all, so this passes only if it cancels without
        // reading one.
        client.onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void pullDownReloadsTheGivenUrl() {
        // Loading another address first shows that the refresh returns to the extra's URL, not to
        // whatever page is current.
        webView.loadUrl("https://freshstamp.example.com/other");
        View swipe = activity.findViewById(R.id.swipe_refresh_layout);
        long now = SystemClock.uptimeMillis();
        // The down at y 10 and the up at y 300 make a 290-pixel pull. The stub layout refreshes
        // when a pull exceeds a quarter of its height and its content cannot scroll up.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 300, 0));
        // So the refresh listener called loadUrl with the extra's URL.
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
    }
}
