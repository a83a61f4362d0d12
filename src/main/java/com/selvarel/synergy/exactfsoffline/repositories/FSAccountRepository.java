package com.selvarel.synergy.exactfsoffline.repositories;

import com.selvarel.synergy.core.repositories.AccountRepository;
import com.selvarel.synergy.exactfsoffline.FSBaseApplication;

public class FSAccountRepository extends AccountRepository {
    private FSBaseApplication application;

    /**
     * Calls the parent constructor with null.
     */
    protected FSAccountRepository() {
        super(null);
    }

    /**
     * When offline, this does nothing and no callback follows, so callers get no result.
     */
    @Override
    public void loadAccountCard(String id) {
        if(application.isConnectionModeOnline())
            super.loadAccountCard(id);
    }
}
