/*
 * A list of SerialNumberItemData with an error message. Equals and hashCode come from ArrayList,
 * so the message plays no part in comparing two lists.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

public class SerialNumberItemsData extends ArrayList<SerialNumberItemData> implements IBaseDataModel {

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
