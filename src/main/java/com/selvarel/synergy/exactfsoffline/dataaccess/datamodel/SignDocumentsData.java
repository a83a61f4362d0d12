/*
 * A list of SignDocumentData plus an error message kept outside the elements. Jackson maps this
 * ArrayList subclass to a bare JSON array of documents.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

public class SignDocumentsData extends ArrayList<SignDocumentData> implements IBaseDataModel {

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
