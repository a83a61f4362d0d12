/*
 * A list of MainCardLineData that also carries an error message. Jackson treats this ArrayList
 * subclass as a plain JSON array, so the message is not part of that JSON.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

public class MainCardLinesData extends ArrayList<MainCardLineData> implements IBaseDataModel {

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
