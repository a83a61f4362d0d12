package com.selvarel.synergy.core.activities.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.octo.android.robospice.Jackson2GoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;

/**
 * Base of the fragments that are shown either as a dialog or, through MainActivity, as a page.
 * Shown as a page it is MainActivity's current fragment while started and sets the title; it runs
 * its own spice manager either way.
 */
public class BaseDialogFragment extends DialogFragment implements IBaseParent, IBaseFragment {

    private String screenName = "";
    private AppSettings settings;
    private SpiceManager spiceManager = new SpiceManager(Jackson2GoogleHttpClientSpiceService.class);

    /**
     * Null when the fragment is hosted by another activity.
     */
    public MainActivity getMainActivity() {
        return getActivity() instanceof MainActivity ? (MainActivity) getActivity() : null;
    }

    @Override
    public AppSettings getSettings() {
        if (settings == null) {
            settings = new AppSettings(getActivity());
        }
        return settings;
    }

    @Override
    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    @Override
    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Sets the activity title, which the action bar shows and MainActivity restores when the
     * drawer closes. Shown as a dialog it leaves the page below alone.
     */
    public void setActionBarTitle(String title) {
        if (getActivity() != null && !getShowsDialog()) {
            getActivity().setTitle(title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses set their screen name before super.onCreate, so it is known here.
        if (screenName != null && !screenName.isEmpty()) {
            GATracker.trackScreen(screenName);
        }
    }

    @Override
    public void onStart() {
        spiceManager.start(getActivity());
        super.onStart();

        // A dialog handles back itself; only a page takes part in MainActivity's back handling.
        if (getMainActivity() != null && !getShowsDialog()) {
            getMainActivity().setCurrentFragment(this);
        }
    }

    @Override
    public void onStop() {
        spiceManager.shouldStop();
        super.onStop();

        if (getMainActivity() != null) {
            getMainActivity().clearCurrentFragment(this);
        }
    }
}
