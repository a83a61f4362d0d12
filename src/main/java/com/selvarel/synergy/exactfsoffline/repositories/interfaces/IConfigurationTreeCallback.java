package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

import com.selvarel.synergy.exactfsoffline.model.ConfigurationNode;

import java.util.List;

/**
 * Receives the configuration node tree after loading or updating it, or an error or warning
 * message.
 */
public interface IConfigurationTreeCallback {

    void onTreeLoaded(List<ConfigurationNode> tree);

    void onTreeUpdated(List<ConfigurationNode> tree);

    void onTreeError(String message);

    void onTreeWarning(String message);
}
