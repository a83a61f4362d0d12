/*
 * Holds one image document: its bytes, file name, subject and body text, the ids of the service
 * activity, message, document, account and configuration it relates to, and a flag for a new
 * request.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database;

public class DBImageDocument {

    /**
     * id is an int starting at 0, while every other id here is a String starting at null.
     */
    private int id;
    /**
     * The image array is stored and returned as the same reference, so a caller that changes the
     * returned array changes the bytes held here.
     */
    private byte[] image;
    private String subject;
    private String body;
    private String serviceActivityId;
    private String fileName;
    private String messageId;
    /**
     * isNewRequest defaults to false and is accessed through getIsNewRequest and setIsNewRequest.
     */
    private boolean isNewRequest;
    private String documentId;
    private String accountId;
    private String configurationId;

    public String getAccountId() {
        return this.accountId;
    }

    public String getBody() {
        return this.body;
    }

    public String getConfigurationId() {
        return this.configurationId;
    }

    public String getDocumentId() {
        return this.documentId;
    }

    public String getFileName() {
        return this.fileName;
    }

    public int getId() {
        return this.id;
    }

    public byte[] getImage() {
        return this.image;
    }

    public boolean getIsNewRequest() {
        return this.isNewRequest;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public String getServiceActivityId() {
        return this.serviceActivityId;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setConfigurationId(String configurationId) {
        this.configurationId = configurationId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public void setIsNewRequest(boolean isNewRequest) {
        this.isNewRequest = isNewRequest;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setServiceActivityId(String serviceActivityId) {
        this.serviceActivityId = serviceActivityId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

}
