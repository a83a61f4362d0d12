/*
 * Holds one document record: IDs for the linked account contact, associate, request and service
 * activity, creator and modifier details with timestamps, subject and body, type as both a number
 * and a name, an attachment count, a security level, contract and email flags, and a download
 * date. Every field is set and read directly, and nothing is computed or validated. Linked names
 * such as accountContactName are stored next to their IDs rather than looked up.
 */
package com.selvarel.synergy.core.model.documents;

import java.util.Date;

public class Document {
    private String accountContactID;
    private String accountContactName;
    private String associateID;
    private String associateName;
    /**
     * A plain stored count defaulting to 0; this class holds no attachment list to derive it from.
     */
    private int attachmentCount;
    /**
     * An int with no range check; it is 0 until setSecurityLevel is called.
     */
    private int securityLevel;
    /**
     * The body text is held whole as one string, with no length limit applied here.
     */
    private String body;
    /**
     * The three Date fields are mutable java.util.Date objects stored and returned by reference,
     * so calling setTime on a returned date changes this document. Each stays null until set.
     */
    private Date createdDate;
    private String creator;
    private String creatorName;
    private String division;
    /**
     * HID and ID are two separate identifier strings, each with its own accessors; neither is
     * derived from the other.
     */
    private String HID;
    private String ID;
    /**
     * Primitive flags defaulting to false, read through isContract() and isEmail() but written
     * through setIsContract and setIsEmail.
     */
    private boolean isContract;
    private boolean isEmail;
    private String jobHeader;
    private Date modifiedDate;
    /**
     * creator and modifier are stored next to separate name fields; each ID-and-name pair is set
     * independently.
     */
    private String modifier;
    private String modifierName;
    private String requestID;
    private String serviceActivityID;
    /**
     * Read and written through getSMSConfigurationID/setSMSConfigurationID and
     * getSMSContractID/setSMSContractID, whose capitalisation differs from the field names.
     */
    private String smsConfigurationID;
    private String smsContractID;
    private String subject;
    /**
     * type holds a number and typeName a text label. They are set separately, and nothing here
     * keeps them consistent.
     */
    private int type;
    private String typeName;
    /**
     * Separate from createdDate and modifiedDate; it is null until setDateDownloaded is called.
     */
    private Date dateDownloaded;

    public String getAccountContactID() {
        return accountContactID;
    }

    public String getAccountContactName() {
        return accountContactName;
    }

    public String getAssociateID() {
        return associateID;
    }

    public String getAssociateName() {
        return associateName;
    }

    public int getAttachmentCount() {
        return attachmentCount;
    }

    public String getBody() {
        return body;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public Date getDateDownloaded() {
        return dateDownloaded;
    }

    public String getDivision() {
        return division;
    }

    public String getHID() {
        return HID;
    }

    public String getID() {
        return ID;
    }

    public String getJobHeader() {
        return jobHeader;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public String getModifier() {
        return modifier;
    }

    public String getModifierName() {
        return modifierName;
    }

    public String getRequestID() {
        return requestID;
    }

    public String getSMSConfigurationID() {
        return smsConfigurationID;
    }

    public String getSMSContractID() {
        return smsContractID;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    public String getServiceActivityID() {
        return serviceActivityID;
    }

    public String getSubject() {
        return subject;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isContract() {
        return isContract;
    }

    public boolean isEmail() {
        return isEmail;
    }

    public void setAccountContactID(String accountContactID) {
        this.accountContactID = accountContactID;
    }

    public void setAccountContactName(String accountContactName) {
        this.accountContactName = accountContactName;
    }

    public void setAssociateID(String associateID) {
        this.associateID = associateID;
    }

    public void setAssociateName(String associateName) {
        this.associateName = associateName;
    }

    public void setAttachmentCount(int attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setDateDownloaded(Date dateDownloaded) {
        this.dateDownloaded = dateDownloaded;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public void setHID(String HID) {
        this.HID = HID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setIsContract(boolean isContract) {
        this.isContract = isContract;
    }

    public void setIsEmail(boolean isEmail) {
        this.isEmail = isEmail;
    }

    public void setJobHeader(String jobHeader) {
        this.jobHeader = jobHeader;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public void setModifierName(String modifierName) {
        this.modifierName = modifierName;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public void setSMSConfigurationID(String smsConfigurationID) {
        this.smsConfigurationID = smsConfigurationID;
    }

    public void setSMSContractID(String smsContractID) {
        this.smsContractID = smsContractID;
    }

    public void setSecurityLevel(int securityLevel) {
        this.securityLevel = securityLevel;
    }

    public void setServiceActivityID(String serviceActivityID) {
        this.serviceActivityID = serviceActivityID;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
