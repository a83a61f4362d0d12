/*
 * A list of PersonListItemData entries that also carries an error text, exposed through the
 * IBaseDataModel getter and setter.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.employee;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

/**
 * Persons list data model
 *
 */
public class PersonListData extends ArrayList<PersonListItemData> implements IBaseDataModel {

    /**
     * Stays null until set, and the inherited ArrayList equals and hashCode ignore it, so equal
     * items compare equal.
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
