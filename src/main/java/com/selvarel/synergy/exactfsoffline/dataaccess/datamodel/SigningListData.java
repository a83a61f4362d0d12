/*
 * A list of SigningListItemData with an error message. ArrayList supplies equals and hashCode, so
 * two lists with equal items compare equal regardless of their message.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

public class SigningListData extends ArrayList<SigningListItemData> implements IBaseDataModel {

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
