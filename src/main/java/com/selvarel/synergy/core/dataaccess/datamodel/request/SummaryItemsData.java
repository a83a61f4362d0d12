package com.selvarel.synergy.core.dataaccess.datamodel.request;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

/**
 * The type Summary items data.
 */
public class SummaryItemsData extends ArrayList<SummaryItemData> implements IBaseDataModel {
    /**
     * Jackson handles this class as a JSON array of SummaryItemData, so errorMessage is never read
     * from or written to JSON. ArrayList.equals also ignores it.
     */
    private String errorMessage;

    /**
     * Gets error message.
     *
     * @return the error message
     */
    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Sets error message.
     *
     * @param errorMessage the error message
     */
    @Override
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
