/*
 * Limits the base account repository to online mode: loading an account card is passed on to
 * AccountRepository only when the application reports an online connection mode. Otherwise the
 * call does nothing and sends no callback or error.
 */
package com.selvarel.synergy.exactfsoffline.repositories;

import android.app.Activity;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.repositories.AccountRepository;
import com.selvarel.synergy.exactfsoffline.FSBaseApplication;

public class FSAccountRepository extends AccountRepository {
    private FSBaseApplication application;

    /**
     * The parent's context must be an Activity whose application is an FSBaseApplication.
     */
    public FSAccountRepository(IBaseParent parent) {
        super(parent);
        application = (FSBaseApplication) ((Activity) this.parent.getContext()).getApplication();
    }

    @Override
    public void loadAccountCard(String id) {
        if(application.isConnectionModeOnline())
            super.loadAccountCard(id);
    }
}
