package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.BrowserRowResult;

import java.util.ArrayList;

/**
 * Receives the state rows of a country, or an error message when loading fails.
 */
public interface ICountryStateListCallback {
    void onCountryStateListError(String message);

    void onCountryStateListReceived(ArrayList<BrowserRowResult> newRows);
}
