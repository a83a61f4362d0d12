/*
 * Shows a document in a WebView, either from inline HTML given to setDocumentBody or from the
 * Synergy docview page for a document id. A tap that is not part of a scroll opens a full-screen
 * viewer. Inline HTML wins over the id whenever both are present, both in onCreateView and on tap.
 * Only the id is kept across recreation, and HTTP authentication and certificate errors are
 * answered from AppSettings.
 */
package com.selvarel.synergy.core.activities.document;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.webviewer.WebViewerFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.settings.AppSettings;

public class DocumentCardContentFragment extends Fragment {

    private AppSettings settings;
    private String documentId;
    private String documentBody;
    private WebView webView;
    private ProgressBar progressBar;
    private String screenName;

    /**
     * Adds a missing leading "{" or trailing "}": "abc" and "{abc" both become "{abc}", and
     * "{abc}" is unchanged. The id must not be null.
     */
    private String toBracedId(String documentId) {

        // make sure id's are enclosed in braces '{xxxxxx}'

        String bracedId = documentId;

        if (!bracedId.startsWith("{"))
            bracedId = "{" + bracedId;

        if (!bracedId.endsWith("}"))
            bracedId += "}";

        return bracedId;
    }

    // opens the document full screen on a tap that is not part of a scroll
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // States are 0 idle, 1 down, 2 moved after a down, and 3 any other sequence; only an up in
        // state 0 or 1 opens the viewer.
        private int tapState = 0;


        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch(event.getAction()) {
                case
                MotionEvent.ACTION_DOWN:
                    switch (tapState) {
                        case 0:
                            tapState = 1;
                            break;
                        default:
                            tapState = 3;
                    }
                    break;

                case
                MotionEvent.ACTION_MOVE:
                    switch (tapState) {
                        case 1:
                        case 2:
                            tapState = 2;
                            break;
                        default:
                            tapState = 3;
                    }
                    break;
                case
                MotionEvent.ACTION_UP:
                    switch (tapState) {
                        // Trace: DOWN, UP goes 0, 1, then opens; DOWN, MOVE, UP goes 0, 1, 2, 0
                        // and does not open. Every up resets to 0.
                        case 2:
                        case 3:
                            tapState = 0;
                            break;
                        default:
                            tapState = 0;
                            GATracker.trackTiming(screenName, "FullScreenTapped", null, 0L);
                            WebViewerFragment f = documentBody != null ?  WebViewerFragment.newHtmlInstance(documentBody):
                                                                          WebViewerFragment.newSynergyInstance(String.format("/docs/docview.aspx?Action=Content&DocumentID=%s",toBracedId(documentId)));
                            f.show(getActivity().getSupportFragmentManager(),null);
                    }
                    break;
                default:
                    // Any other action, such as a pointer or cancel event, blocks a tap until an
                    // up resets the state.
                    tapState = 3;

            }
            // Returning false leaves the event to the WebView, so scrolling keeps working
            // alongside this detection.
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screenName = "DocumentCard";
        super.onCreate(savedInstanceState);
        // Only the id is restored; the inline body is not saved, so it must be set again after
        // recreation.
        if (savedInstanceState != null)
            documentId = savedInstanceState.getString("DocumentID");

        settings = new AppSettings(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_withmargin, container, false);

        webView = (WebView) view.findViewById(R.id.webView);
        progressBar = (ProgressBar) view.findViewById((R.id.progressBar));

        if (webView != null) {

            WebSettings wsettings = webView.getSettings();
            wsettings.setJavaScriptEnabled(true);

            // webview settings
            wsettings.setLoadWithOverviewMode(true);
            wsettings.setUseWideViewPort(true);
            webView.setWebViewClient(new MyWebViewClient());
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webView.setOnTouchListener(touchListener);
            // load initial content
            if (!Utilities.isNullOrEmpty(documentBody))
                webView.loadData(documentBody, null, null);
            else if (!Utilities.isNullOrEmpty(documentId)) {
                // The setters may run before the view exists, so the stored body or id is loaded
                // here, with the configured server URL prefixed.
                String documentUrl = settings.getSynergyURL() +
                        String.format("/docs/docview.aspx?Action=Content&DocumentID=%s", toBracedId(documentId));
                webView.loadUrl(documentUrl);
            }


        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("DocumentID", documentId);
    }

    public void setDocumentBody(String documentBody) {
        // A null body is ignored and keeps any earlier body. Without a view, the body is only
        // stored until onCreateView loads it.
        if (documentBody != null) {
            this.documentBody = documentBody;
            if (webView != null)
                webView.loadData(documentBody, null, null);
        }
    }

    // public setters
    public void setDocumentId(String documentId) {

        // Only a non-null id that differs from the stored one reloads. The field receives the
        // braced form, and a null id clears it.
        boolean modified = documentId != null && !documentId.equals(this.documentId);

        if (modified) {

            documentId = toBracedId(documentId);

            if (webView != null) {
                String documentUrl = settings.getSynergyURL() +
                        String.format("/docs/docview.aspx?Action=Content&DocumentID=%s", documentId);
                webView.loadUrl(documentUrl);
            }
        }
        this.documentId = documentId;
    }

    // local classes
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The progress bar shows from onPageStarted until onPageFinished for each load.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // try and use the basic/digest authentication information for the configured server only
            String serverHost = Uri.parse(settings.getSynergyURL()).getHost();
            // Stored credentials go only to the configured server's host, compared
            // case-insensitively; challenges from any other host are cancelled.
            if (serverHost != null && serverHost.equalsIgnoreCase(host))
                handler.proceed(settings.getUsername(), settings.getPassword());
            else
                handler.cancel();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // ignore certificate errors only when the settings allow it
            if (settings.getIgnoreInvalidCertificate())
                handler.proceed();
            else
                handler.cancel();
        }
    }

}
