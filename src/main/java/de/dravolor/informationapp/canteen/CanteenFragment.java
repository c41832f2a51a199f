/*
 * Shows a canteen web page in a WebView, picking the page from the stored location. onCreateView
 * binds the views, sets up the WebView and starts the load. Three sibling views (progress layout,
 * WebView, error layout) share the screen, and the WebViewClient callbacks switch which one is
 * visible as the load moves on. The loadFailed flag is the state shared between those callbacks,
 * so a main-page error stays on screen after the finish callback that follows it.
 */
package de.dravolor.informationapp.canteen;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.settings.model.StorageManager;
import de.dravolor.informationapp.feature.settings.location.model.Location;
import de.dravolor.informationapp.util.Helper;

public class CanteenFragment extends Fragment {

    //region variables
    private static final String URL_MAIN = "https://www.stwdo.de/mensa-co/";
    private static final String URL_PART = "https://www.stwdo.de/mensa-co/fh-suedwestfalen";

    @BindView(R.id.linearlayout_progress)
    LinearLayoutCompat progressLayout;
    @BindView(R.id.webview_canteen) WebView webView;
    @BindView(R.id.linearlayout_error_container) LinearLayoutCompat errorLayout;
    /** Set when the page itself failed to load, until the next load starts. */
    private boolean loadFailed;
    //endregion

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_canteen,
                container,
                false);

        // Binding must come before any use of progressLayout, webView or errorLayout; until then
        // those fields are null and the WebView setup below would fail.
        ButterKnife.bind(this,
                view);

        //set title
        Helper.changeTitle(getActivity(),
                R.string.title_canteen);

        //setup WebView
        webView.setWebViewClient(new WebViewClient() {
            // Fires at the start of every load, reloads included, so clearing loadFailed here lets
            // a page that loads after an earlier error be shown again.
            @Override
            public void onPageStarted(WebView view,
                                      String url,
                                      Bitmap favicon) {
                //show spinner and set message
                loadFailed = false;
                progressLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                ((AppCompatTextView)progressLayout.findViewById(R.id.textview_progress_message)).setText(R.string.message_canteen_progress);
            }

            @Override
            public void onPageFinished(WebView view,
                                       String url) {
                // A failed page keeps its error layout; WebView still reports it as finished.
                if (loadFailed) {
                    return;
                }
                // Reached only for a load with no main-frame error, so the finished page replaces
                // the spinner.
                progressLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            }

            // This overload is only called from API 23 on; the error's description becomes the
            // visible message. A failed image or script leaves the page itself shown.
            @Override
            public void onReceivedError(WebView view,
                                        WebResourceRequest request,
                                        WebResourceError error) {
                if (!request.isForMainFrame()) {
                    return;
                }
                // onPageFinished runs after this callback and reads the flag; without it, that
                // callback would hide the error layout and show the empty WebView.
                loadFailed = true;
                //show errormessage
                progressLayout.setVisibility(View.GONE);
                // The WebView is hidden along with the spinner, so only the error layout and its
                // message remain visible.
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                ((AppCompatTextView)errorLayout.findViewById(R.id.textview_error_message)).setText(error.getDescription());
            }
        });
        // Scrollbars are drawn over the page content instead of taking space beside it.
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // JavaScript is switched on for every page this WebView loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        // With overview mode and wide viewport both off, the page is laid out at the WebView's own
        // width instead of being zoomed out to fit a wider layout.
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setAppCacheEnabled(true);
        // Pinch zoom works, while the on-screen zoom buttons stay hidden.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // The location is read once per view creation, so a location changed elsewhere only
        // applies after the view is created again.
        Location location = StorageManager.fetchLocation(getContext());

        // A location whose id is "Ls" loads URL_MAIN; any other id uses the location's name as a
        // path segment, so a name "Abc" gives URL_PART + "/Abc".
        String url = (location.getId().equals("Ls")) ?
                URL_MAIN :
                URL_PART + "/" + location.getName();

        // The load is asynchronous; from here on, the client callbacks above decide which of the
        // three views is visible.
        webView.loadUrl(url);

        return view;
    }
}
