/*
 * A list of SettingData that can also carry an error message, so the parsed settings and any
 * failure text travel together as one IBaseDataModel.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.setting;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

public class SettingListData extends ArrayList<SettingData> implements IBaseDataModel {
    
    /**
     * Null until setErrorMessage is called, and independent of the list entries.
     */
    private String errorMessage;
    
    @Override
    public String getErrorMessage() {
        return this.errorMessage;
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
