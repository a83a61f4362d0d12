/*
 * List of WarehouseListItemData rows plus an error message field; Jackson treats this list type as
 * a JSON array, so errorMessage is not carried in that array.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

public class WarehouseListData extends ArrayList<WarehouseListItemData> implements IBaseDataModel {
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
