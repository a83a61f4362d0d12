/*
 * Lets the user enter or change the account's server URL, username and password, then save them.
 * The form is prefilled from the settings. Editing the URL or username empties the password field
 * and resets the ignore-invalid-certificate setting, so the password must be typed again. On save,
 * the code first checks for empty fields and a network connection. It then compares the typed URL
 * and username with the stored ones to set the application's needs-work flag before calling
 * saveServerUrl, or it first asks for confirmation in a warning dialog. The isUseDemo and
 * isLoginFailed extras change the title, the button text and the up navigation.
 */
package com.selvarel.synergy.core.activities.usersettings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseApplication;
import com.selvarel.synergy.core.activities.login.LoginBaseActivity;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;

public class ExactAccountActivity extends LoginBaseActivity {

    private EditText urlEditText, usernameEditText, passwordEditText;

    /**
     * True when the launching intent carries isUseDemo. Only the presence of the extra counts, not
     * its value.
     */
    private boolean useDemo;
    /**
     * True when the intent carries isLoginFailed, in which case the up arrow is not shown.
     */
    private boolean loginFailed;
    /**
     * Returns true only when the stored username and the stored URL both equal the typed text,
     * ignoring case. For example, stored user1 and typed USER1 match, but one extra character in
     * either field gives false.
     */
    private boolean loadTranslations() {
        return getSettings().getUsername().equalsIgnoreCase(this.usernameEditText.getText().toString()) &&
                getSettings().getSynergyURL().equalsIgnoreCase(this.urlEditText.getText().toString());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useDemo = getIntent().hasExtra("isUseDemo");
        loginFailed = getIntent().hasExtra("isLoginFailed");
        setScreenName("ExactAccountCard");
        super.onCreate(savedInstanceState);

        // A non-empty PIN code sets FLAG_SECURE, which keeps this window out of screenshots and
        // recent-apps thumbnails while credentials are on screen.
        if (getSettings().getPincode().length() > 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.login_exact_account);
        if (actionBar != null) {

            if (!loginFailed) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            actionBar.setDisplayShowTitleEnabled(true);
            if (useDemo) {
                actionBar.setTitle(Translator.getInstance().translate("290", "Login")); //"Login"
            } else {
                actionBar.setTitle("Exact");
            }
        }

        TextView accountDomainTV = (TextView) findViewById(R.id.txt_account_domain);
        accountDomainTV.setText("URL");
        TextView accountUsernameTV = (TextView) findViewById(R.id.txt_account_username);
        accountUsernameTV.setText(Translator.getInstance().translate("8928", "Username"));
        TextView accountPasswordTV = (TextView) findViewById(R.id.txt_account_password);
        accountPasswordTV.setText(Translator.getInstance().translate("8436", "Password"));

        this.urlEditText = (EditText) findViewById(R.id.editText_url_settings);
        this.usernameEditText = (EditText) findViewById(R.id.editText_username_settings);
        this.passwordEditText = (EditText) findViewById(R.id.editText_password_settings);

        // The demo flag is switched off while the stored URL, username and password are read into
        // the fields. It is then set back to the intent's value once they are filled.
        if (useDemo) {
            getSettings().setUseDemo(false);
        }


        // add watchers

        this.urlEditText.setText(getSettings().getSynergyURL());
        // This puts the cursor at the end of the prefilled URL.
        this.urlEditText.setSelection(urlEditText.getText().length());
        // The watchers are attached only after setText, so prefilling the fields does not trigger
        // the password clearing in fieldWatcher.
        this.urlEditText.addTextChangedListener(fieldWatcher);

        this.usernameEditText.setText(getSettings().getUsername());
        this.usernameEditText.addTextChangedListener(fieldWatcher);

        // The password field gets no watcher, so typing in it leaves the other fields and the
        // certificate setting untouched.
        this.passwordEditText.setText(getSettings().getPassword());

        getSettings().setUseDemo(useDemo);

        final Button saveButton = (Button) findViewById(R.id.btn_save_settings);
        saveButton.setVisibility(Button.VISIBLE);
        saveButton.setOnClickListener(saveClickListener);


        if (useDemo) {
            saveButton.setText(Translator.getInstance().translate("290", "Login")); // "Login"
        } else {
            saveButton.setText(Translator.getInstance().translate("24522", "Save")); // Save
        }


    }

    private View.OnClickListener saveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GATracker.trackTiming(getScreenName(), "SaveAccountTapped", null, 0);
            hideKeyboard();

            // All three fields must be non-empty. If any one is empty, a toast is shown and
            // nothing is saved.
            if (urlEditText.getText().toString().isEmpty() ||
                    usernameEditText.getText().toString().isEmpty() ||
                    passwordEditText.getText().toString().isEmpty()) {
                Utilities.showToast(ExactAccountActivity.this, Translator.getInstance().translate("27250", "Field can't be empty"));
            } else {

                if (!Utilities.isNetworkAvailable(getContext())) {
                    Utilities.showToast(ExactAccountActivity.this, Translator.getInstance().translate("7407", "No valid network connection."));
                } else {

                    final BaseApplication application = (BaseApplication) getApplication();
                    // There are three cases. If the URL and username are unchanged (ignoring
                    // case), needs-work is set to false and the values are saved. If they changed
                    // on a run that is not the first, needs-work is set to true and the values are
                    // saved. If they changed on the first run, the warning dialog is shown
                    // instead. The two direct save paths also reset the menu items and turn demo
                    // mode off first.
                    if (loadTranslations() || !application.isFirstRun()) {
                        if (loadTranslations()) {
                            application.setNeedsWorkWhenChangeCredentials(false);
                        } else {
                            application.setNeedsWorkWhenChangeCredentials(true);
                        }
                        ApplicationInfoProvider.getInstance().setMenuItems(null);
                        getSettings().setUseDemo(false);
                        saveServerUrl(urlEditText.getText().toString(), usernameEditText.getText().toString(), passwordEditText.getText().toString());
                    } else {
                        //show warning
                        AlertDialog.Builder builder = new AlertDialog.Builder(ExactAccountActivity.this);
                        builder.setTitle(Translator.getInstance().translate("3749", "Warning")); // "Warning"
                        builder.setMessage(Translator.getInstance().translate("41987", "You have work that is not synchronized to Exact Synergy Enterprise. If you change your environment or username before synchronizing, this work will be lost.")); // "You have work that is not synchronized to Exact Synergy Enterprise. If you change your environment or username before synchronizing, this work will be lost."
                        // The dialog cannot be dismissed by Back or by tapping outside it, so only
                        // OK or Cancel close it.
                        builder.setCancelable(false);
                        // OK sets needs-work to true and saves the values currently in the three
                        // fields.
                        builder.setPositiveButton(Translator.getInstance().translate("9830", "Ok"), new DialogInterface.OnClickListener() { // "Ok"

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                application.setNeedsWorkWhenChangeCredentials(true);
                                saveServerUrl(urlEditText.getText().toString(), usernameEditText.getText().toString(), passwordEditText.getText().toString());
                            }
                        });
                        // The Cancel label is rendered bold through Html.fromHtml. Cancel sets
                        // needs-work to false and closes the dialog without saving, and the typed
                        // values stay in the fields.
                        builder.setNegativeButton(Html.fromHtml("<b>" + Translator.getInstance().translate("1021", "Cancel") + "</b>"), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                application.setNeedsWorkWhenChangeCredentials(false);
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();


                    }
                }
            }
        }
    };

    private TextWatcher fieldWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit to the URL or username empties the password and drops the
            // ignore-invalid-certificate setting. This keeps the old password and certificate
            // choice from being reused for a different server or user.
            passwordEditText.setText("");
            getSettings().setIgnoreInvalidCertificate(false);
        }
    };
}
