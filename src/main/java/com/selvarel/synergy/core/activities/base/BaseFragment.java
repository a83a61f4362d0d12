package com.selvarel.synergy.core.activities.base;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.octo.android.robospice.Jackson2GoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;

/**
 * Base of the content fragments that are not lists. While started it is MainActivity's current
 * fragment and runs its own spice manager.
 */
public class BaseFragment extends Fragment implements IBaseParent, IBaseFragment {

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

    public ActionBar getActionBar3() {
        return getActivity() != null ? getActivity().getActionBar() : null;
    }

    /**
     * Sets the activity title, which the action bar shows and MainActivity restores when the
     * drawer closes.
     */
    public void setActionBarTitle(String title) {
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Subclasses set their screen name before super.onCreate, so it is known here.
        if (screenName != null && !screenName.isEmpty()) {
            GATracker.trackScreen(screenName);
        }
    }

    @Override
    public void onStart() {
        spiceManager.start(getActivity());
        super.onStart();

        // Pages nested in another fragment leave back handling to that fragment.
        if (getMainActivity() != null && getParentFragment() == null) {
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
