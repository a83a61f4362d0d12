package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.workflow.Balance;

/**
 * Receives a loaded balance, or an error message when loading fails.
 */
public interface IBalanceCallback {
    void onBalanceError(String errorMessage);

    void onBalanceReceived(Balance balance);
}
