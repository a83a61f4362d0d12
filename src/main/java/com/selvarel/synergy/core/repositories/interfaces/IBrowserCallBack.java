package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.RequestBrowserResult;

/**
 * Receives the rows of a property browser, or an error message when loading fails.
 */
public interface IBrowserCallBack {
    void onBrowserError(String errorMessage);

    void onBrowserResultReceived(RequestBrowserResult result);
}
