/*
 * A list of ProblemListItemData with a separate error message. The message sits outside the list
 * elements, so clearing or adding items leaves it untouched.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

public class ProblemListData extends ArrayList<ProblemListItemData> implements IBaseDataModel {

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
