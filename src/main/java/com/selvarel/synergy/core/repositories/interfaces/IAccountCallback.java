package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.account.Account;

/**
 * Receives a loaded account, or an error message when loading fails.
 */
public interface IAccountCallback {
    void onAccountError(String message);

    void onAccountReceived(Account account);
}
