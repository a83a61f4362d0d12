package com.selvarel.synergy.core.dataaccess.datamodel.attachments;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Use this class to store data about an attachment.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AttachmentListItemData implements IBaseDataModel {

    @Key
    private String id;
    @Key
    private String attachmentFileName;
    /**
     * The accessors spell this DocumentID. Jackson pairs the getter and setter by that accessor
     * name, not by this field's name.
     */
    @Key
    private String documentId;
    @Key
    private String attachmentFileExtension;

    /*
     * getters
     */
    /**
     * @return String attachmentFileExtension
     */
    @JsonProperty("AttachmentFileExtension")
    public String getAttachmentFileExtension() {
        return this.attachmentFileExtension;
    }

    /**
     * @return String attachmentFileName
     */
    @JsonProperty("AttachmentFileName")
    public String getAttachmentFileName() {
        return this.attachmentFileName;
    }

    /**
     * @return String documentID
     */
    @JsonProperty("DocumentID")
    public String getDocumentID() {
        return this.documentId;
    }

    /**
     * @return always null, an attachment item has no error message.
     */
    @Override
    public String getErrorMessage() {
        return null;
    }

    /**
     * @return String ID of the attachment.
     */
    @JsonProperty("ID")
    public String getID() {
        return this.id;
    }

    /*
     * setters
     */
    /**
     * Set attachment file extension
     * @param attachmentFileExtension file extension
     */
    @JsonProperty("AttachmentFileExtension")
    public void setAttachmentFileExtension(String attachmentFileExtension) {
        this.attachmentFileExtension = attachmentFileExtension;
    }

    /**
     * Set attachment file name
     * @param attachmentFileName attachment file name
     */
    @JsonProperty("AttachmentFileName")
    public void setAttachmentFileName(String attachmentFileName) {
        this.attachmentFileName = attachmentFileName;
    }

    /**
     * ID of the document that was attached.
     * @param documentId document ID
     */
    @JsonProperty("DocumentID")
    public void setDocumentID(String documentId) {
        this.documentId = documentId;
    }

    /**
     * This discards the message, so getErrorMessage returns null whatever was passed in.
     */
    @Override
    public void setErrorMessage(String errorMessage) {
    }

    /**
     * Set attachment ID
     * @param id attachment ID
     */
    @JsonProperty("ID")
    public void setID(String id) {
        this.id = id;
    }
}
