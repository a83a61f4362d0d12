package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.account.Account;

/**
 * Receives the saved account, or an error message when saving fails.
 */
public interface ISaveAccountCallback {
    void onAccountSaved(Account account);

    void onSaveAccountError(String errorMessage);
}
