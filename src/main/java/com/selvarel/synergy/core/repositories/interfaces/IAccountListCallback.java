package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.account.Account;

import java.util.ArrayList;

/**
 * Receives a page of accounts, or an error message when loading fails.
 */
public interface IAccountListCallback {
    void onAccountListError(String errorMessage);

    void onAccountListReceived(ArrayList<Account> accounts);
}
