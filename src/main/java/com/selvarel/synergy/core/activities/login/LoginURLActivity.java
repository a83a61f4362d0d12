/*
 * Address entry screen. It pre-fills the field with the application's session token and validates
 * the typed address. The address is then normalized and pinged through its own ValidateUrlTask,
 * which shares the static pinging flag with LoginBaseActivity. A reachable address, or an invalid
 * certificate the user accepts, opens LoginCredentialsActivity with the normalized address in the
 * "URL" extra. The session is not cleared here and no login is attempted.
 */
package com.selvarel.synergy.core.activities.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseApplication;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.settings.AppSettings;

public class LoginURLActivity extends LoginBaseActivity {
    private EditText urlField;
    /**
     * Normalized address from the last save; it is the value passed to the credentials screen.
     */
    private String url3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_url_activity);
        actionBar.setDisplayShowTitleEnabled(true);

        Button saveButton = (Button) findViewById(R.id.btn_save_settings);
        saveButton.setOnClickListener(saveClickListener);

        ImageButton previewButton = (ImageButton) findViewById(R.id.login_url_preview);
        if (previewButton != null) { // In case the button is not there, prevents a null pointer exception
            previewButton.setOnClickListener(previewClickListener);
        }

        urlField = (EditText) findViewById(R.id.login_url_field);

        // Pre-fills the address only when the application returns a non-empty session token.
        String sessionToken = ((BaseApplication) getApplication()).getSessionToken(this.getContext());

        if (sessionToken != null && !sessionToken.isEmpty()) {
            urlField.setText(sessionToken);
        }

        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // permitAll lifts every StrictMode check on the calling UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle("Address");
    }

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            url3 = urlField.getText().toString();

            // Checks run in order: empty input, then network; only after both pass is the address
            // normalized and pinged.
            if (Utilities.isNullOrEmpty(url3)){
                Utilities.showToast(LoginURLActivity.this, Translator.getInstance().translate("33025", "Please enter a valid URL"));
            } else if (!Utilities.isNetworkAvailable(LoginURLActivity.this.getContext())) {
                Utilities.showToast(LoginURLActivity.this, Translator.getInstance().translate("7407", "No valid network connection."));
            } else {
                url3 = normalizeUrl(url3);
                // A certificate accepted for an earlier address does not carry over to this one.
                getSettings().setIgnoreInvalidCertificate(false);

                // A save tapped during a running ping is ignored; pinging is set before execute so
                // quick repeat taps are blocked too.
                if (!isPinging()) {
                    pinging = true;
                    new ValidateUrlTask().execute(url3);
                }
            }
        }
    };

    private View.OnClickListener previewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            urlField.requestFocus();
        }
    };

    /**
     * Pings the entered address and opens the credentials screen when it is reachable.
     */
     class ValidateUrlTask extends AsyncTask<String, Void, PingResult> {
        /**
         * Any exception from pingServer becomes PING_ERROR, so the task never fails.
         */
        protected PingResult pingUrl(String... urls) {
            PingResult validUrl;

            try {
                validUrl = pingServer(urls[0]);
            } catch (Exception er) {
                validUrl = PingResult.PING_ERROR;
            }

            return validUrl;
        }

        protected void handlePingResult(PingResult result) {

            switch (result) {
                case PING_OK:
                    // Opens the credentials screen with the normalized address; no login starts
                    // here.
                    Intent nextScreen = new Intent(getContext(), LoginCredentialsActivity.class);
                    nextScreen.putExtra("URL", url3);
                    startActivity(nextScreen);
                    break;

                case PING_CERTIFICATE_ERROR:
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginURLActivity.this);

                    builder.setMessage(
                                    String.format(
                                            "The certificate for this server is invalid. You might be connecting to a server that is pretending to be %s which could put your confidential information at risk. Would you like to connect to the server anyway?",
                                            url3))
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Yes stores the ignore flag and opens the credentials screen
                                    // without pinging again.
                                    AppSettings settings = new AppSettings(LoginURLActivity.this);
                                    settings.setIgnoreInvalidCertificate(true);

                                    Intent nextScreen = new Intent(getContext(), LoginCredentialsActivity.class);
                                    nextScreen.putExtra("URL", url3);
                                    startActivity(nextScreen);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    // No stores false and only closes the dialog, leaving the user
                                    // on this screen.
                                    AppSettings settings = new AppSettings(LoginURLActivity.this);
                                    settings.setIgnoreInvalidCertificate(false);
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
                // PING_ERROR lands here.
                default:
                    Utilities.showToast(LoginURLActivity.this, Translator.getInstance().translate("33025","Please enter a valid URL"));
                    break;
            }
        }

        /**
         * Runs on a background thread, so the network request stays off the UI thread.
         */
        protected PingResult doInBackground(String... params) {
            return pingUrl(params);
        }

        /**
         * Runs on the UI thread, where the dialogs and activity starts in handlePingResult are
         * allowed.
         */
        protected void onPostExecute(PingResult result) {
            handlePingResult(result);
        }
    }
}
