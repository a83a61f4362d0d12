package com.selvarel.synergy.core.dataaccess.datamodel.attachments;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

/**
 * Use this class to store a list of {@link AttachmentListItemData} objects.
 */
public class AttachmentListData extends ArrayList<AttachmentListItemData> implements IBaseDataModel {

    /**
     * This is kept apart from the elements. ArrayList equals and hashCode compare only the
     * elements, and Jackson writes this class as a plain JSON array without this message.
     */
    private String errorMessage;

    /**
     * @return String error message
     */
    @Override
    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Sets the error message which occurred during the data retrieval
     * @param errorMessage error message.
     */
    @Override
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
