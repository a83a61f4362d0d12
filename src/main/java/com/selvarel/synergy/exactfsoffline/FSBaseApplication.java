package com.selvarel.synergy.exactfsoffline;

import com.selvarel.synergy.core.activities.base.BaseApplication;
import com.selvarel.synergy.core.model.menu.DrawerMenuItem;

import java.util.List;

/**
 * Base application class shared by the online and offline versions
 */
public class FSBaseApplication extends BaseApplication {

    /**
     * Offline by default; FSOnlineApplication overrides this to return true.
     */
    public boolean isConnectionModeOnline() {
        return false;
    }

    @Override
    public List<DrawerMenuItem> getDrawerMenuItems() {
        return null;
    }
}
