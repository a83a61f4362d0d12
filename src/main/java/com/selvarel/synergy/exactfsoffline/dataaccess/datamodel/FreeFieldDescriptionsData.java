/*
 * A list of free field descriptions that also carries error text through the IBaseDataModel getter
 * and setter.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

/**
 * The type Free field descriptions data.
 */
public class FreeFieldDescriptionsData extends ArrayList<FreeFieldDescriptionData> implements IBaseDataModel {
    /**
     * Null until setErrorMessage is called, and kept apart from the list entries.
     */
    private String errorMessage;

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
