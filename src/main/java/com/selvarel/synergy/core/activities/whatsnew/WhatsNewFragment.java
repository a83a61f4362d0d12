/*
 * Shows a full-screen, title-less dialog that renders a bundled HTML "what's new" page in a
 * WebView, choosing the Dutch or English raw resource from the device language. onCreate applies
 * the full-screen theme, onCreateDialog removes the window title, and onCreateView reads the
 * chosen raw file into a string, loads it against a base URL under the app's raw resources and
 * wires the confirm button. A progress bar is shown while the page loads and hidden when loading
 * finishes. Analytics events are sent when the dialog starts and when it is confirmed, and
 * dismissal is passed on to the host activity if that activity listens for it.
 */
package com.selvarel.synergy.core.activities.whatsnew;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class WhatsNewFragment extends DialogFragment
{
    private WebView webView;
    private String title;
    private ProgressBar progressBar;

    /**
     * WebView client that toggles the fragment's progress bar around page loads and keeps links in
     * the page from navigating the view.
     */
    private class MyWebViewClient
            extends WebViewClient
    {
        public void onLoadResource(WebView view, String url)
        {
            super.onLoadResource(view, url);
        }

        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // progressBar is assigned in onCreateView before this client is attached, so it is
            // already set when load callbacks arrive.
            progressBar.setVisibility(View.GONE);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
        {

        }

        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
        {
            boolean overvide = super.shouldOverrideKeyEvent(view, event);
            return overvide;
        }

        /**
         * Returning true marks every URL as handled by the app, so tapping a link leaves the
         * loaded content in place.
         */
        public boolean shouldOverrideUrlLoading(WebView view , String url)
        {
            return true;
        }
    }

    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL; combined with the platform's full Theme, the dialog fills the
        // screen instead of floating.
        setStyle(0, android.R.style.Theme);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        
        // The title feature has to be requested before the dialog's content is set, which is why
        // this happens here rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        return dialog;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v;
        InputStream inputStream;
        String dataStr;
        
        v = inflater.inflate(R.layout.whatsnew_fragment, container, false);
        webView = (WebView)v.findViewById(R.id.webView);
        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        
        try
        {
            // A default-locale language of "nl", in any case, selects the Dutch page; every other
            // language gets the English one.
            inputStream = getResources().openRawResource(Locale.getDefault().getLanguage().equalsIgnoreCase("nl") ? ApplicationInfoProvider.getInstance().getWhatsNewDutchId() : ApplicationInfoProvider.getInstance().getWhatsNewEnglishId());
            byte[] bytes = new byte[inputStream.available()];

            inputStream.read(bytes);
            inputStream.close();
            dataStr = new String(bytes);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // On a read failure the WebView still loads, just with empty content.
            dataStr = "";
        }
        
        // The base URL points into the app's raw resources, so relative links and images in the
        // HTML resolve against files bundled in res/raw.
        webView.loadDataWithBaseURL("file:///android_res/raw/", dataStr, "text/html", "UTF-8", null);
        
        Button okBTN = (Button)v.findViewById(R.id.agreeButton);
        // The button label follows the same language rule as the page.
        okBTN.setText(Locale.getDefault().getLanguage().equalsIgnoreCase("nl") ? "Begrepen" : "Got it!");
        okBTN.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View view)
            {
                GATracker.trackEvent("WhatsNew", "OkTapped", null, 0L);
                WhatsNewFragment.this.dismiss();
            }
        });
        
        return v;
    }

    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();

        // Lets the host react to the dialog closing without registering a separate listener.
        if (activity instanceof DialogInterface.OnDismissListener)
        {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    public void onStart()
    {
        super.onStart();
        GATracker.trackEvent("WhatsNew", "Loaded", null, 0L);
    }

    public void onViewCreated (View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
      
        if (!Utilities.isNullOrEmpty(title))
        {
            // Only a title passed through setTitle before the view is created reaches the host
            // activity's action bar.
            getActivity().getActionBar().setTitle(title);
        }
    }

    /**
     * Has to be called before the fragment's view is created to have any effect on the action bar.
     */
    public void setTitle(String dialogTitle)
    {
        title = dialogTitle;
    }
}
