package com.selvarel.synergy.core.activities.main;

import android.content.Intent;
import android.os.Bundle;

import com.selvarel.synergy.core.activities.login.LoginBaseActivity;
import com.selvarel.synergy.core.activities.login.LoginWelcomeActivity;
import com.selvarel.synergy.core.activities.usersettings.ExactAccountActivity;
import com.selvarel.synergy.core.activities.usersettings.PinCodeActivity;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.ServerInfo;
import com.selvarel.synergy.core.model.Setting;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.selvarel.synergy.core.repositories.SettingsRepository;
import com.selvarel.synergy.core.repositories.interfaces.ISettingsCallback;

import java.util.Map;

/**
 * The launcher. Before the first sign-in it shows the welcome screen. Otherwise it signs in with
 * the stored (or demo) credentials through the login chain, which starts this screen again once
 * signed in; without a network the stored session is used as it is. A signed-in start asks for the
 * PIN when one is set, or for a new one when the server enforces it, and then opens MainActivity.
 * A signed-in start first refreshes the server's settings that the field-service screens read.
 * A failed sign-in sends the user to the account screen.
 */
public class StartupActivity extends LoginBaseActivity implements ISettingsCallback {

    private static final int REQUEST_PIN = 1;

    private void unlock() {
        ServerInfo serverInfo = ApplicationInfoProvider.getInstance().getServerInfo();
        if (getSettings().getPincode().length() > 0) {
            Intent intent = new Intent(this, PinCodeActivity.class);
            intent.putExtra("isStartingApp", true);
            startActivityForResult(intent, REQUEST_PIN);
        } else if (serverInfo != null && serverInfo.isEnforcePin()) {
            Intent intent = new Intent(this, PinCodeActivity.class);
            intent.putExtra("isEnforcePin", true);
            startActivityForResult(intent, REQUEST_PIN);
        } else {
            openMain();
        }
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * A failed demo sign-in goes back to the welcome screen; a failed stored one to the account
     * screen, which has no way back until working credentials are saved.
     */
    private void onLoginFailed(String errorMessage) {
        Utilities.showToast(this, errorMessage);
        Intent intent;
        if (getSettings().getUseDemo()) {
            intent = new Intent(this, LoginWelcomeActivity.class);
        } else {
            intent = new Intent(this, ExactAccountActivity.class);
            intent.putExtra("isLoginFailed", true);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (actionBar != null) {
            actionBar.hide();
        }

        AppSettings settings = getSettings();
        ApplicationInfoProvider infoProvider = ApplicationInfoProvider.getInstance();
        if (settings.getFirstRun()) {
            startActivity(new Intent(this, LoginWelcomeActivity.class));
            finish();
        } else if (infoProvider.getUserInfo() != null) {
            // The login chain of this process has finished.
            new SettingsRepository(this).loadSettings();
        } else if (!Utilities.isNetworkAvailable(this) && settings.getUserInfo() != null) {
            // Offline the stored session is used as it is.
            infoProvider.setUserInfo(settings.getUserInfo());
            infoProvider.setServerInfo(settings.getServerInfo());
            unlock();
        } else if (!Utilities.isNetworkAvailable(this)) {
            onLoginFailed(Translator.getInstance().translate("7407", "No valid network connection."));
        } else {
            attemptLogin(settings.getSynergyURL(), settings.getUsername(), settings.getPassword());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the PIN screen without unlocking closes the app.
        if (requestCode == REQUEST_PIN) {
            if (resultCode == RESULT_OK) {
                openMain();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onSettingsReceived(Map<String, Setting> settings) {
        AppSettings appSettings = getSettings();
        if (settings.containsKey("DocumentTypeServiceSlip")) {
            appSettings.setDocumentTypeServiceSlip(Utilities.parseInt(settings.get("DocumentTypeServiceSlip").getValue()));
        }
        if (settings.containsKey("SupportsMultipleAttachments")) {
            appSettings.setSupportsMultipleAttachments(Boolean.parseBoolean(settings.get("SupportsMultipleAttachments").getValue()));
        }
        if (settings.containsKey("UseDevicePreview")) {
            appSettings.setUseDevicePreview(Boolean.parseBoolean(settings.get("UseDevicePreview").getValue()));
        }
        unlock();
    }

    /** The settings stored at an earlier start stay in force. */
    @Override
    public void onSettingsError(String errorMessage) {
        unlock();
    }

    @Override
    public void onServerInfoError(String errorMessage) {
        onLoginFailed(errorMessage);
    }

    @Override
    public void onUserInfoError(String errorMessage) {
        onLoginFailed(errorMessage);
    }
}
