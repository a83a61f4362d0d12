/*
 * Receives configuration header results: a header after loading or saving, or an error or warning
 * message.
 */
package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

import com.selvarel.synergy.exactfsoffline.model.ConfigurationHeader;

public interface IConfigurationCallback {

    void onHeaderLoaded(ConfigurationHeader header);

    void onHeaderSaved(ConfigurationHeader header);

    void onConfigurationError(String message);

    void onConfigurationWarning(String message);
}
