/*
 * A list of hour items that also carries error text through the IBaseDataModel getter and setter,
 * so the entries and the error message travel in one object.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

/**
 * The type Hour items data.
 */
@SuppressWarnings("UnusedDeclaration")
public class HourItemsData extends ArrayList<HourItemData> implements IBaseDataModel {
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
