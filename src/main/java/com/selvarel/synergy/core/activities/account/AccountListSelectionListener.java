/*
 * Callback that receives the account picked from the list in browser mode.
 */
package com.selvarel.synergy.core.activities.account;

import com.selvarel.synergy.core.model.account.Account;

public interface AccountListSelectionListener {

    public void onAccountSelected(Account account);
}
