package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.BrowserRowResult;

import java.util.ArrayList;

/**
 * Receives the country rows, or an error message when loading fails.
 */
public interface ICountryListCallback {
    void onCountryListError(String message);

    void onCountryListReceived(ArrayList<BrowserRowResult> newRows);
}
