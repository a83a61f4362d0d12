/*
 * Credentials screen opened with a server address in the "URL" extra. Its login button checks the
 * network, leaves demo mode and passes the address and the typed credentials to attemptLogin. No
 * ping happens here; the flow goes straight to server info.
 */
package com.selvarel.synergy.core.activities.login;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;

public class LoginCredentialsActivity extends LoginBaseActivity {
    private EditText usernameField;
    private EditText passwordField;
    /**
     * Stays null when the intent carries no extras.
     */
    private String url2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_credentials_activity);
        actionBar.setDisplayShowTitleEnabled(true);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
            url2 = extras.getString("URL");

        usernameField = (EditText) findViewById(R.id.edittxt_username_login);
        usernameField.setHint(Translator.getInstance().translate("8928","Username"));

        passwordField = (EditText) findViewById(R.id.edittxt_password_login);
        passwordField.setHint(Translator.getInstance().translate("8436","Password"));

        Window window = getWindow();
        // Keeps the soft keyboard shown so the fields can be typed into at once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        Button loginButton = (Button) findViewById (R.id.btnLogin);
        loginButton.setOnClickListener(loginClickListener);

    }
    
    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle("Login");
    }

    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick( final View v ) {
            // This message is shown untranslated, unlike the base class's network message.
            if (!Utilities.isNetworkAvailable(getContext()))
                Utilities.showToast(LoginCredentialsActivity.this, "You don't seem to be connected to the internet, please check your connection.");
            else {
                hideKeyboard();

                // Reset local settings to use demo, because we now aren't anymore
                getSettings().setUseDemo(false);

                // LoginURLActivity pinged this address before opening this screen, so no new ping
                // is done.
                attemptLogin(url2, usernameField.getText().toString(), passwordField.getText().toString());
            }
        }
    };
}
