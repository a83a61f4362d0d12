package com.selvarel.synergy.core.dataaccess.datamodel.document;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * There is no NON_NULL here, so null fields are written as JSON null. Several setters accept a
 * second key for the same field: AttachmentsCount, Description, DocumentID,
 * DocumentTypeDescription and IsMail. When both names appear in one payload, the one read last
 * wins.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DocumentListItemData {

    @Key
    private String id;
    @Key
    private String subject;
    @Key
    private String createdDate;
    @Key
    private String modifiedDate;
    /**
     * Integer and Boolean wrappers stay null for an absent key, unlike the int and boolean in
     * BaseDocumentData.
     */
    @Key
    private Integer attachmentCount;
    @Key
    private Boolean email;
    @Key
    private String typeName;

    /**
     * Gets count of attachments.
     *
     * @return count of attachments
     */
    @JsonProperty("AttachmentCount")
    public Integer getAttachmentCount() {
        return attachmentCount;
    }

    /**
     * Gets creation date.
     *
     * @return creation date
     */
    @JsonProperty("CreatedDate")
    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * Gets ID of document.
     *
     * @return ID of document
     */
    @JsonProperty("ID")
    public String getID() {
        return id;
    }

    /**
     * Gets indication if document is email.
     *
     * @return indication if document is email
     */
    @JsonProperty("IsEmail")
    public Boolean getIsEmail() {
        return email;
    }

    /**
     * Gets modifed date.
     *
     * @return modifed date
     */
    @JsonProperty("ModifiedDate")
    public String getModifiedDate() {
        return modifiedDate;
    }

    /**
     * Gets description of document.
     *
     * @return description of document
     */
    @JsonProperty("Subject")
    public String getSubject() {
        return subject;
    }

    /**
     * Gets typedescription of document.
     *
     * @return typedescription of document
     */
    @JsonProperty("TypeName")
    public String getTypeName() {
        return typeName;
    }

    /**
     * Sets attachment count.
     *
     * @param attachmentCount
     *         attachment count
     */
    public void setAttachmentCount(Integer attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    /**
     * Sets attachmentcount.
     *
     * @param attachmentCount
     *         attachmentcount
     */
    @JsonProperty("AttachmentsCount")
    public void setAttachmentsCount(Integer attachmentCount) {
        // A second entry point for attachmentCount that reads AttachmentsCount. Output only ever
        // uses AttachmentCount.
        this.attachmentCount = attachmentCount;
    }

    /**
     * Sets created date.
     *
     * @param createdDate
     *         created date
     */
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Sets document description.
     *
     * @param subject
     *         document description
     */
    @JsonProperty("Description")
    public void setDescription(String subject) {
        this.subject = subject;
    }

    /**
     * Sets document ID.
     *
     * @param id
     *         document ID
     */
    @JsonProperty("DocumentID")
    public void setDocumentID(String id) {
        this.id = id;
    }

    /**
     * Sets document type description.
     *
     * @param typeName
     *         description
     */
    @JsonProperty("DocumentTypeDescription")
    public void setDocumentTypeDescription(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Sets document ID.
     *
     * @param id
     *         document ID
     */
    public void setID(String id) {
        // Unannotated. It pairs with getID by method name, so it handles the ID key, while
        // setDocumentID handles DocumentID.
        this.id = id;
    }

    /**
     * Sets is document email flag.
     *
     * @param email
     *         is document email flag
     */
    public void setIsEmail(Boolean email) {
        this.email = email;
    }

    /**
     * Sets is document email flag.
     *
     * @param email
     *         is document email flag
     */
    @JsonProperty("IsMail")
    public void setIsmail(Boolean email) {
        // IsMail and IsEmail both set email. Output uses IsEmail only.
        this.email = email;
    }

    /**
     * Sets modified date.
     *
     * @param modifiedDate
     *         modified date
     */
    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * Sets document description.
     *
     * @param subject
     *         document description
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Sets document type description.
     *
     * @param typeName
     *         description
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
