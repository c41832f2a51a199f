package de.dravolor.informationapp.utils.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.annotation.IdRes;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Class, which wraps a web view to give it a custom appearance.
 */

public class CustomWebView {
    private WebView mWebView;
    private ProgressDialog mProgressDialog;

    /**
     * Constructor, which creates a CustomWebView using its needed parameters.
     *
     * @param activity       The activity of the current view.
     * @param id             The id of the web view.
     * @param progressDialog The progress dialog, which should be displayed while the website is loading.
     */
    public CustomWebView(Activity activity, @IdRes int id, ProgressDialog progressDialog) {
        mProgressDialog = progressDialog;
        mWebView = createWebView(activity, id);
    }

    /**
     * Method, which creates a custom web view.
     *
     * @param activity The activity of the current view.
     * @param id       The id of the web view.
     * @return The created web view.
     */
    private WebView createWebView(Activity activity, @IdRes int id) {
        // The id must name a WebView in the activity's current layout; otherwise this is null and
        // getSettings throws.
        WebView webView = activity.findViewById(id);
        final WebSettings settings = webView.getSettings();

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // Closes the dialog that loadWebsite showed once the page has loaded. The check avoids
        // dismissing a dialog that is not showing.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });

        // Pages run JavaScript and open at their own width without the wide viewport. They can be
        // pinch-zoomed, but no on-screen zoom buttons are shown.
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setLoadWithOverviewMode(false);
        settings.setUseWideViewPort(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        return webView;
    }

    /**
     * Method, which assigns a website to the web view.
     *
     * @param title The title of the website.
     * @param url   The URL, in order to reach the website.
     */
    public void loadWebsite(CharSequence title, String url) {
        // The dialog is shown before loading starts so onPageFinished has a dialog to dismiss.
        mProgressDialog.setTitle(title);
        mProgressDialog.show();

        mWebView.loadUrl(url);
    }
}
