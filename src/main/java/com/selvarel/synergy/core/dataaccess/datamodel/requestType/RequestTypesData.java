package com.selvarel.synergy.core.dataaccess.datamodel.requestType;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

/**
 * The type Request types data.
 */
public class RequestTypesData extends ArrayList<RequestTypeData> implements IBaseDataModel {
    /**
     * Jackson handles this class as a JSON array of RequestTypeData, so errorMessage is never read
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
