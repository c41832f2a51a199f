package de.dravolor.informationapp.feature.canteen.view;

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
import de.dravolor.informationapp.feature.settings.location.data.LocationDeviceStorage;
import de.dravolor.informationapp.feature.settings.location.model.Location;
import de.dravolor.informationapp.util.Helper;

/**
 * Fragment zum anzeigen der Web Inhalte der Website-URL
 */
public class CanteenFragment extends Fragment {
    /**
     * Used only for the location with id "Ls". Every other location gets URL_PART + "/" + its
     * name, so a name "X" loads ".../fh-suedwestfalen/X".
     */
    private static final String URL_MAIN = "https://www.stwdo.de/mensa-co/";
    private static final String URL_PART = "https://www.stwdo.de/mensa-co/fh-suedwestfalen";
    @BindView(R.id.linearlayout_progress) LinearLayoutCompat progressLayout;
    @BindView(R.id.webview_canteen) WebView webView;
    @BindView(R.id.linearlayout_error_container)LinearLayoutCompat errorLayout ;
    /** Set when the page itself failed to load, until the next load starts. */
    private boolean loadFailed;

    /**
     * Erstellt die View die diesem Fragment die Oberfläche gibt.
     * @param inflater Notwendiges Interface um die View zu inflaten.
     * @param container Parent Container in dem die View eingefügt wird.
     * @param savedInstanceState Zustand des Fragments der auf die View angewendet werden kann.
     * @return Inflatende View die angezeigt wird.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_canteen, container, false);
        // Must run right after inflating, because the bound fields are used by everything below.
        ButterKnife.bind(this, view);
        Helper.changeTitle(getActivity(), R.string.title_canteen);

        // The client is set before loadUrl so that the first load already drives the views. Each
        // callback leaves exactly one of progress, page or error visible.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadFailed = false;
                progressLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                // Hides any earlier error so that a new load starts from a clean state.
                errorLayout.setVisibility(View.GONE);

                AppCompatTextView progressTextView = progressLayout.findViewById(R.id.textview_progress_message);
                progressTextView.setText(R.string.message_canteen_progress);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // A failed page keeps its error layout; WebView still reports it as finished.
                if (loadFailed) {
                    return;
                }
                progressLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // A failed image or script leaves the page itself shown.
                if (!request.isForMainFrame()) {
                    return;
                }
                loadFailed = true;
                progressLayout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);

                AppCompatTextView errorTextView = errorLayout.findViewById(R.id.textview_error_message);
                // The description of the WebResourceError is shown as is.
                errorTextView.setText(error.getDescription());
            }
        });
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // The stored location and its id must not be null, because both are dereferenced directly.
        Location location = LocationDeviceStorage.loadLocation(getContext());
        String url = URL_MAIN;
        if(!location.getId().equals("Ls")) {
            // push url part of the location + location name into the composition
            url = URL_PART + "/" + location.getName();
        }
        webView.loadUrl(url);

        return view;
    }
}
