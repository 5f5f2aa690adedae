/*
 * Shows a full-screen web page whose URL comes from the "appSplashUrl" intent extra, with a swipe
 * to reload it and an error panel that replaces the page when loading fails. The WebViewClient
 * moves between the two panels through the errorLoadingPage flag. An error sets the flag and shows
 * the error panel, and onPageFinished swaps back only while the flag is clear. The retry button
 * clears the flag as it reloads. Both error callbacks and each finish without an error stop the
 * swipe spinner.
 */
package com.calrario.freshstamp.webview;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.calrario.freshstamp.R;

public class FullWebView extends AppCompatActivity {

    /**
     * Set by onReceivedError and cleared only by the retry button; while it is set, onPageFinished
     * leaves the error panel in place.
     */
    private boolean errorLoadingPage = false;

    private View mViewGroupWebView;
    private View mViewGroupError;

    private Button btnWebError;

    ProgressDialog progressDialog;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Deprecation warnings are suppressed for the older onReceivedError overload overridden below.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*  SETUP VIEW */
        setContentView(R.layout.generic_activity_layout);
        ViewStub stub = (ViewStub)findViewById(R.id.genericLayoutViewStub);
        stub.setLayoutResource(R.layout.activity_webview_full);
        stub.inflate();

            /*  Toolbar*/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*Lock to portrait*/
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        /* SETUP SwipeRefreshLayout */
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mViewGroupWebView = findViewById(R.id.webViewContainer);
        mViewGroupError = findViewById(R.id.webViewErrorPageContainer);

        // The error panel starts hidden and is shown only by onReceivedError.
        mViewGroupError.setVisibility(View.INVISIBLE);
        btnWebError = (Button)findViewById(R.id.btnWebViewErrorRefresh);

        final WebView webView = (WebView) findViewById(R.id.webViewFull);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // The launching intent must carry extras; the same "appSplashUrl" value is loaded again on
        // each swipe.
        webView.loadUrl(getIntent().getExtras().getString("appSplashUrl"));
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void  onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                errorLoadingPage = true;
                mViewGroupWebView.setVisibility(View.GONE);
                mViewGroupError.setVisibility(View.VISIBLE);
                // onPageFinished leaves the spinner running while the error flag is set.
                swipeRefreshLayout.setRefreshing(false);

                btnWebError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is set again on every error. reload() is asynchronous, so
                        // clearing the flag right after it lets the reloaded page's onPageFinished
                        // restore the web container, and a repeated failure sets the flag again.
                        webView.reload();
                        errorLoadingPage = false;
                    }
                });
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {

                // Redirect to deprecated method, so you can use it in all SDK versions
                Log.d("web", "description: "+rerr.getDescription());
                Log.d("web", "error code: "+rerr.getErrorCode());

                // Unsupported-scheme errors, and those of a subresource such as an image, are only
                // logged and do not switch to the error panel.
                if(rerr.getErrorCode() != ERROR_UNSUPPORTED_SCHEME && req.isForMainFrame())
                    onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());

                // The spinner is stopped for every error reported here, including those that are
                // only logged.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onPageFinished(WebView view, String urlLoaded) {
                // While the flag is set, the panels are left as onReceivedError arranged them.
                if(!errorLoadingPage) {
                    mViewGroupError.setVisibility(View.GONE);
                    mViewGroupWebView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull loads the starting URL again rather than reloading the current page, so
                // pages reached by links inside the view are left.
                webView.loadUrl(getIntent().getExtras().getString("appSplashUrl"));
            }
        });
    }
}
