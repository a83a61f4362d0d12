package com.selvarel.synergy.core.dataaccess.datamodel.requestType;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

/**
 * The type Recently used request type list data.
 */
public class RecentlyUsedRequestTypeListData extends ArrayList<RecentlyUsedRequestTypeListItemData> implements IBaseDataModel {
    /**
     * Jackson treats this class as a plain array of items, so errorMessage never comes from JSON.
     * Only setErrorMessage fills it, and equality ignores it.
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
