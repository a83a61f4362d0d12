/*
 * Links and unlinks a Twitter account through twitter4j's OAuth flow, and shows the linked profile
 * on a card. A tap on the action button either starts TokenGet or, when already signed in, clears
 * the stored credentials and resets the card. TokenGet fetches a request token and opens its
 * authorization page in a WebView dialog. When that page finishes at a URL carrying
 * oauth_verifier, AccessTokenGet exchanges the request token and verifier for an access token,
 * loads the user and saves everything in TwitterSettings. The client, requestToken and
 * oauthVerifier fields carry state between these steps, so the request token must exist before the
 * exchange runs.
 */
package com.selvarel.synergy.core.activities.usersettings;

import android.app.ActionBar;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseActivity;
import com.selvarel.synergy.core.activities.base.BaseApplication;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.settings.TwitterSettings;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterActivity extends BaseActivity {

    /**
     * Client given the application's consumer key and secret in onCreate; sign-out sets its access
     * token back to null.
     */
    private Twitter twitter;
    /**
     * Written by TokenGet on a background thread and read by AccessTokenGet; null until the first
     * sign-in attempt.
     */
    private RequestToken requestToken = null;
    private TwitterSettings settings2;
    private ProgressBar progressBar;
    /**
     * Taken from the authorization page's final URL and paired with requestToken for the token
     * exchange.
     */
    private String oauthVerifier;
    private ImageView headerImage;
    private Button actionButton;
    private TextView screenNameView;
    private TextView usernameView;
    private Dialog loginDialog;

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Login state comes from stored settings, so the same button signs in or out depending
            // on what was saved.
            if (!settings2.isLoggedIn()) {
                GATracker.trackEvent(getScreenName(), "TwitterSignInTapped",null,0L);
                new TokenGet().execute();
            } else {
                GATracker.trackEvent(getScreenName(), "TwitterSignOutTapped",null,0L);
                settings2.clearCredentials();
                // Clears the token on the in-memory client too, not only in storage, so both
                // reflect the signed-out state.
                twitter.setOAuthAccessToken(null);
                // Cached profile images are removed before the card is redrawn in its signed-out
                // form.
                ImageLoader.clearTwitterImages(getContext());
                refreshAccountView();
            }
        }
    };

    private void refreshAccountView() {
        if (settings2.isLoggedIn()) {
            usernameView.setText(settings2.getUsername());
            screenNameView.setVisibility(View.VISIBLE);
            screenNameView.setText(String.format("@%s", settings2.getScreenName()));
            ImageLoader imageLoader = new ImageLoader(this);
            imageLoader.displayUrlImage(settings2.getUserImageUrl(), headerImage);
            actionButton.setText(Translator.getInstance().translate("37647","Sign out"));
        } else {
            headerImage.setImageResource(R.drawable.logo_twitter);
            usernameView.setText(Translator.getInstance().translate("9055","Not linked"));
            screenNameView.setVisibility(View.GONE);
            actionButton.setText(Translator.getInstance().translate("60031","Sign In"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate; getScreenName later returns it as the label for the click
        // handler's analytics events.
        setScreenName("TwitterAccountCard");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter);
        settings2 = new TwitterSettings(this);

        twitter = new TwitterFactory().getInstance();

        BaseApplication app = ((BaseApplication) getApplication());
        // Consumer credentials come from the application object and must be set before any
        // request-token or access-token call.
        twitter.setOAuthConsumer(app.getTwitterConsumerKey(), app.getTwitterConsumerSecret());

        headerImage = (ImageView) findViewById(R.id.headerImage);
        actionButton = (Button)findViewById(R.id.actionButton);
        actionButton.setOnClickListener(actionClickListener);
        usernameView = (TextView) findViewById(R.id.username);
        screenNameView = (TextView) findViewById(R.id.screenName);

        TextView tweet = (TextView) findViewById(R.id.tweetText);
        tweet.setText(Translator.getInstance().translate("41809","Linking your Twitter account will enable you to see profile images and twitter feeds from your contacts and accounts."));
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle("Twitter");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        // Up navigation closes the activity; every other item goes to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws the card each time the activity becomes visible; the views it uses were looked
        // up in onCreate.
        refreshAccountView();
    }

    /**
     * On a background thread, exchanges requestToken plus oauthVerifier for an access token. It
     * then fetches the user, so the name, screen name and larger profile image URL are stored
     * alongside the token and secret.
     */
    private class AccessTokenGet extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Boolean doInBackground(String... args) {
            try {
                AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, oauthVerifier);
                User user = twitter.showUser(accessToken.getUserId());
                settings2.saveCredentials(accessToken.getToken(),accessToken.getTokenSecret(),user.getName(),user.getScreenName(),user.getBiggerProfileImageURLHttps());
            } catch (TwitterException e) {
                e.printStackTrace();
                // Any Twitter failure, whether network trouble or a rejected verifier, ends as
                // false, so onPostExecute shows the error dialog.
                return false;
            }
            return true;
        }

        /**
         * Runs on the UI thread, so updating the views here is allowed.
         */
        protected void onPostExecute(Boolean success) {
            if (success) {
                refreshAccountView();
            } else {
                Utilities.showMessageDialog(TwitterActivity.this, "Network Error or Invalid Credentials");
            }
        }
    }

    /**
     * Fetches a request token off the UI thread and returns its authorization URL, or null if any
     * exception occurred.
     */
    private class TokenGet extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... args) {
            String auth_url = null;
            try {

                // The string is passed as the callback URL; the WebView client below watches the
                // redirect for oauth_verifier.
                requestToken = twitter.getOAuthRequestToken("api.twitter.com/oauth/authorize?force_login=true");

                auth_url = requestToken.getAuthorizationURL();

            } catch (Exception ex) {
                // a missing URL is handled in onPostExecute
            }

            return auth_url;
        }

        protected void onPostExecute(String authUrl) {
            if (authUrl != null) {
                // Shows the authorization page in a full-screen dialog; its WebView drives the
                // shared progressBar field.
                loginDialog = new Dialog(TwitterActivity.this,android.R.style.Theme_Holo_Light_NoActionBar);
                loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                loginDialog.setContentView(R.layout.webview);

                WebView loginWebView = (WebView) loginDialog.findViewById(R.id.webView);
                progressBar = (ProgressBar)loginDialog.findViewById(R.id.progressBar);
                loginWebView.getSettings().setJavaScriptEnabled(true);
                loginWebView.loadUrl(authUrl);
                loginWebView.setWebViewClient(new WebViewClient() {
                    // Keeps the verifier from being exchanged twice if a page containing it
                    // finishes loading more than once.
                    boolean authComplete = false;
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        progressBar.setVisibility(View.GONE);

                        // Example: a finished URL ending ?oauth_token=a&oauth_verifier=b yields
                        // verifier b, which is stored before AccessTokenGet starts.
                        if (url.contains("oauth_verifier") && authComplete == false) {
                            authComplete = true;
                            Uri uri = Uri.parse(url);
                            oauthVerifier = uri.getQueryParameter("oauth_verifier");
                            loginDialog.dismiss();

                            new AccessTokenGet().execute();
                        } else if(url.contains("denied")) {
                            loginDialog.dismiss();
                            Utilities.showMessageDialog(TwitterActivity.this, "Permission Denied");
                        }
                    }

                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });

                loginDialog.show();
                loginDialog.setCancelable(true);
            } else {
                // With no authorization URL, the access-token step still runs if the client
                // reports authorization enabled; otherwise the failure is shown.
                if(twitter.getAuthorization().isEnabled()) {
                    new AccessTokenGet().execute();
                } else {
                    Utilities.showMessageDialog(TwitterActivity.this, "Network Error or Invalid Credentials");
                }
            }
        }
    }
}
