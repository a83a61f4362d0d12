/*
 * Wraps a Setting list, returned as is; null by default.
 */
package com.selvarel.synergy.core.model;

import java.util.List;

public class SettingList {

    private List<Setting> settingList;

    public List<Setting> getSettingList() {
        return settingList;
    }
}
