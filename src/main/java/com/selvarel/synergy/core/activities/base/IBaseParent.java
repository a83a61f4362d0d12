package com.selvarel.synergy.core.activities.base;

import android.content.Context;
import android.content.res.Resources;

import com.selvarel.synergy.core.model.settings.AppSettings;
import com.octo.android.robospice.SpiceManager;

/**
 * What repositories and requests need from the screen that owns them: a context, its resources,
 * the settings and the spice manager that runs their requests.
 */
public interface IBaseParent {
    Context getContext();

    Resources getResources();

    AppSettings getSettings();

    SpiceManager getSpiceManager();
}
