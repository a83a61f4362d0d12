/*
 * A list of MainConfigurationNodeData plus an error message. ArrayList's equals and hashCode are
 * not overridden here, so two lists with the same nodes compare equal whatever their messages.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

public class MainConfigurationNodesData extends ArrayList<MainConfigurationNodeData> implements IBaseDataModel {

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
