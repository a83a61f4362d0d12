package com.selvarel.synergy.core.activities.base;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.selvarel.synergy.core.activities.main.StartupActivity;
import com.selvarel.synergy.core.activities.usersettings.PinCodeActivity;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.octo.android.robospice.Jackson2GoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;

/**
 * Base of every activity: settings, screen name, the framework action bar and a spice manager
 * that runs between onStart and onStop. When the app comes back from the background and a PIN is
 * set, the PIN screen is shown on top before anything else can be used.
 */
public class BaseActivity extends FragmentActivity implements IBaseParent {

    protected ActionBar actionBar;
    private String screenName = "";
    private AppSettings settings = new AppSettings(this);
    private SpiceManager spiceManager = new SpiceManager(Jackson2GoogleHttpClientSpiceService.class);

    /**
     * Activities of this app between onStart and onStop. When it drops to 0 the app went to the
     * background (a configuration change does not count), and the next start asks for the PIN.
     */
    private static int startedActivities;
    private static boolean returningFromBackground;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public AppSettings getSettings() {
        return settings;
    }

    @Override
    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Sets the activity title, which the action bar shows.
     */
    public void setActionBarTitle(String title) {
        setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getActionBar();

        // Subclasses set their screen name before super.onCreate, so it is known here.
        if (screenName != null && !screenName.isEmpty()) {
            GATracker.trackScreen(screenName);
        }
    }

    @Override
    protected void onStart() {
        // Started before the fragments start, so their first requests run at once.
        spiceManager.start(this);
        super.onStart();

        startedActivities++;
        if (returningFromBackground) {
            returningFromBackground = false;
            // The PIN screen is the lock itself, and the startup screen asks for the PIN on its
            // own.
            if (!(this instanceof PinCodeActivity) && !(this instanceof StartupActivity)
                    && getSettings().getPincode().length() > 0) {
                Intent intent = new Intent(this, PinCodeActivity.class);
                intent.putExtra("isStartingApp", true);
                intent.putExtra("isAwakeApp", true);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();

        startedActivities--;
        if (startedActivities == 0 && !isChangingConfigurations()) {
            returningFromBackground = true;
        }
    }
}
