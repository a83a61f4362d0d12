/*
 * Shows web content in a full-screen dialog fragment, either raw HTML or a URL built from an
 * endpoint, optionally prefixed with the configured server URL. The static factories store the
 * content choice in static fields, and onCreateView reads them to decide what to load, so a
 * factory call must come before the fragment's view is created. MyWebViewClient toggles the
 * progress bar and answers HTTP auth and certificate prompts for the configured host from stored
 * settings. It also rewrites certain page links and turns resource-card links into employee cards.
 * In report mode, Previous and Next menu items follow the WebView's history and are rebuilt after
 * each page load.
 */
package com.selvarel.synergy.core.activities.webviewer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.settings.AppSettings;

public class WebViewerFragment extends DialogFragment {

    /**
     * Static rather than per instance: each factory call overwrites them for the next fragment
     * whose view is created.
     */
    private static boolean useSynergyUrl;
    private static String endPoint, htmlData;
    private ProgressBar progressBar;
    private AppSettings settings;
    /**
     * When true, the options menu gets history items; set through setReport.
     */
    private boolean report;
    /**
     * Menu from the last onCreateOptionsMenu; refreshOptionsMenu does nothing until it exists.
     */
    private Menu menu;
    private String title;
    private WebView webView;

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view,url);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // Rebuilding the menu after each load updates which history buttons appear.
            refreshOptionsMenu();
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Stored username and password are sent only when the challenge comes from the
            // configured URL's host; other hosts get the default handling.
            if (isSynergyHost(host)) {
                handler.proceed(settings.getUsername(), settings.getPassword());
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The host is taken from the failing URL; a null URL gives a null host, which
            // isSynergyHost rejects.
            String errorUrl = error.getUrl();
            String errorHost = errorUrl != null ? Uri.parse(errorUrl).getHost() : null;
            // Proceeding needs both the ignore-invalid-certificate setting and a host match; every
            // other case cancels the load.
            if (settings.getIgnoreInvalidCertificate() && isSynergyHost(errorHost)) {
                handler.proceed();
            } else {
                handler.cancel();
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
            return super.shouldOverrideKeyEvent(webView,keyEvent);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            boolean shouldOverride = false;
            // Example: .../pages/Host.aspx?page=Guide.htm becomes .../docs/Guide.htm and loads in
            // this same view.
            if (url.contains("pages/Host.aspx?page=")) {
                shouldOverride = true;
                url = url.replace("pages/Host.aspx?page=","docs/");
                webView.loadUrl(url);
            } else if (url.contains("HRMResourceCard.aspx")) {
                // Example: ...HRMResourceCard.aspx?ID=123&x=1 gives pos at ID= and end at the next
                // &, so employeeId is 123. With no &, the rest of the URL is taken, and ID= at
                // index 0 counts as not found.
                int pos = url.lastIndexOf("ID=");
                if (pos > 0) {
                    int end = url.indexOf("&", pos);
                    String employeeId;

                    if (end > 0) {
                        employeeId = url.substring(pos + 3,end);
                    } else {
                        employeeId = url.substring(pos + 3);
                    }

                    // An empty id opens nothing, but the link is still consumed, so the WebView
                    // does not navigate.
                    if(employeeId.length() > 0){
                        // The cast requires the hosting activity to be a MainActivity.
                        Utilities.openItemCardTracked((MainActivity)getActivity(), "Employee", 2, employeeId, "EmployeeTapped");
                    }

                    shouldOverride = true;
                }
            }
            return shouldOverride;
        }
    }

    /**
     * Compares case-insensitively against the host parsed from the configured URL; a null host, an
     * empty setting or an unparsable URL all give false.
     */
    private boolean isSynergyHost(String host) {
        String synergyUrl = settings.getSynergyURL();
        if (host == null || Utilities.isNullOrEmpty(synergyUrl)) {
            return false;
        }
        String synergyHost = Uri.parse(synergyUrl).getHost();
        return synergyHost != null && synergyHost.equalsIgnoreCase(host);
    }

    public void refreshOptionsMenu() {
        // Only report mode has history items, so other modes skip the invalidation.
        if (report && menu != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Clears the endpoint so that onCreateView loads htmlData instead of a URL.
     */
    public static WebViewerFragment newHtmlInstance(String htmlData) {
        useSynergyUrl = false;
        endPoint = null;
        WebViewerFragment.htmlData = htmlData;
        return new WebViewerFragment();
    }

    public static WebViewerFragment newEndPointInstance(String endPoint, boolean useSynergyUrl){
        WebViewerFragment.useSynergyUrl = useSynergyUrl;
        WebViewerFragment.endPoint = endPoint;
        WebViewerFragment.htmlData = null;
        return new WebViewerFragment();
    }

    public static WebViewerFragment newSynergyInstance(String endPoint) {
        return newEndPointInstance(endPoint, true);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setHasOptionsMenu(true);
        settings = new AppSettings(getActivity());
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme);
    }

    @Override
    public Dialog onCreateDialog(Bundle icicle) {
        Dialog d = super.onCreateDialog(icicle);
        // The title feature is requested here, before the dialog's content is set.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater menuInflater) {

        super.onCreateOptionsMenu(menu,menuInflater);
        this.menu = menu;

        // Items appear only when history allows the move, so a fresh page shows neither; ids 1 and
        // 2 match onOptionsItemSelected.
        if (report) {
            if (webView.canGoBack()) {
                MenuItem menuBack = menu.add(1, 1, 1,  Translator.getInstance().identity("Previous"));
                menuBack.setIcon(R.drawable.ic_back).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            if (webView.canGoForward()) {
                MenuItem menuForward = menu.add(1, 2, 2, Translator.getInstance().identity("Next"));
                menuForward.setIcon(R.drawable.ic_next).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.webview, parent, false);
        webView = (WebView)view.findViewById(R.id.webView);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);

        // eq holds the endpoint as a complete URL, used when useSynergyUrl is false.
        String eq = WebViewerFragment.endPoint;
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // HTML content takes priority over any endpoint; loadData is given no MIME type or
        // encoding.
        if (htmlData != null) {
            webView.loadData(htmlData, null, null);
        } else {
            String url = useSynergyUrl ? settings.getSynergyURL() + WebViewerFragment.endPoint : eq;
            webView.loadUrl(url);
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;
        switch(item.getItemId()) {
            case 1:
                // Back
                webView.goBack();
                break;
            case 2:
                // Forward
                webView.goForward();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the menu when the fragment becomes visible, in case the history changed.
        refreshOptionsMenu();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applied to the host activity's action bar only when setTitle supplied a non-empty value.
        if (!Utilities.isNullOrEmpty(title)) {
            getActivity().getActionBar().setTitle(title);
        }
    }

    /**
     * Writes the static endpoint, so it affects whichever fragment next builds its view.
     */
    public void setEndPoint(String endPoint){
        WebViewerFragment.endPoint = endPoint;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
