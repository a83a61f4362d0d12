/*
 * Describes one communication entry: a Type choosing phone, e-mail or web site, display text and
 * sub-text, an int icon, a type code, and optional links to a person, request, owner, account,
 * contact and document. Every member is a plain accessor; nothing is derived or checked.
 */
package com.selvarel.synergy.core.model;

public class Communication {
    private Type type;
    private String text;
    private String subText;
    /**
     * Plain int, so an icon that was never set reads 0.
     */
    private int icon;
    private String typeCode;
    /**
     * Integer rather than int, so a missing person link stays null, like the String ids beside it.
     */
    private Integer personID;
    private String requestID;
    private String ownerID;

    public String getAccountID() {
        return accountID;
    }

    private String accountID;
    private String docID;

    public String getContactID() {
        return contactID;
    }

    private String contactID;

    public String getDocID() {
        return docID;
    }

    public int getIcon() {
        return icon;
    }

    public Integer getPersonID() { return personID; }

    public String getOwnerID() {
        return ownerID;
    }

    public String getRequestID() {
        return requestID;
    }

    public String getSubText() {
        return subText;
    }

    public String getText() {
        return text;
    }

    public Type getType() {
        return type;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public void setContactID(String contactID) {
        this.contactID = contactID;
    }

    public void setDocID(String docID) {
        this.docID = docID;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public void setPersonID(Integer personID) {
        this.personID = personID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    /**
     * Nested static enum with three values, Phone, EMail and WebSite; the type field stays null
     * until setType is called.
     */
    public static enum Type {
        Phone,
        EMail,
        WebSite
    }
}
