/*
 * A list of DocumentSummaryListItemData entries, one document type and its count each, that also
 * carries an error text for IBaseDataModel.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.document;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

public class DocumentSummaryListData extends ArrayList<DocumentSummaryListItemData> implements IBaseDataModel {

    /**
     * Stays null until set, and the inherited ArrayList equals and hashCode ignore it.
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
