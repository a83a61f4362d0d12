package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.Setting;

import java.util.Map;

/**
 * Receives the server settings by name, or an error message when loading fails.
 */
public interface ISettingsCallback {
    void onSettingsError(String errorMessage);

    void onSettingsReceived(Map<String, Setting> settings);
}
