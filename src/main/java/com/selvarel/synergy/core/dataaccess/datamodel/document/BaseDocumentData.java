package com.selvarel.synergy.core.dataaccess.datamodel.document;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Unknown JSON keys are skipped instead of failing the read. With NON_NULL, String fields that
 * were never set are left out when writing. The int and boolean fields are always written, as 0 or
 * false if never set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class BaseDocumentData extends BaseDataModel {

    @Key
    private int type;
    @Key
    private String typeName;
    @Key
    private String createdDate;
    @Key
    private String creator;
    @Key
    private String creatorName;
    @Key
    private String modifiedDate;
    @Key
    private String modifier;
    @Key
    private String modifierName;
    /**
     * type and securityLevel are primitives, so an absent key leaves 0. That cannot be told apart
     * from a real value of 0.
     */
    @Key
    private int securityLevel;
    @Key
    private String subject;
    @Key
    private String body;
    @Key
    private String accountContactId;
    @Key
    private String accountContactName;
    /**
     * The field is named email, but Jackson reads and writes it as IsEmail through isEmail and
     * setIsEmail. It is false when the key is absent.
     */
    @Key
    private boolean email;
    @Key
    private String associateId;
    @Key
    private String associateName;

    /**
     * Gets ID of account contact person
     *
     * @return ID of account contact person
     */
    @JsonProperty("AccountContactID")
    public String getAccountContactID() {
        return accountContactId;
    }

    /**
     * Gets name of account contact person
     *
     * @return name of account contact person
     */
    @JsonProperty("AccountContactName")
    public String getAccountContactName() {
        return accountContactName;
    }

    /**
     * Gets ID of associated person
     *
     * @return ID of associated person
     */
    @JsonProperty("AssociateID")
    public String getAssociateID() {
        return associateId;
    }

    /**
     * Gets name of associated person
     *
     * @return name of associated person
     */
    @JsonProperty("AssociateName")
    public String getAssociateName() {
        return associateName;
    }

    /**
     * Gets body of document
     *
     * @return body of document
     */
    @JsonProperty("Body")
    public String getBody() {
        return body;
    }

    /**
     * Gets created date of document
     *
     * @return created date of document
     */
    @JsonProperty("CreatedDate")
    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * Gets creator user ID
     *
     * @return creator user ID
     */
    @JsonProperty("Creator")
    public String getCreator() {
        return creator;
    }

    /**
     * Gets creator name
     *
     * @return creator name
     */
    @JsonProperty("CreatorName")
    public String getCreatorName() {
        return creatorName;
    }

    /**
     * Gets modified date of document
     *
     * @return modified date of document
     */
    @JsonProperty("ModifiedDate")
    public String getModifiedDate() {
        return modifiedDate;
    }

    /**
     * Gets last modifier user ID
     *
     * @return last modifier user ID
     */
    @JsonProperty("Modifier")
    public String getModifier() {
        return modifier;
    }

    /**
     * Gets last modifier name
     *
     * @return last modifier name
     */
    @JsonProperty("ModifierName")
    public String getModifierName() {
        return modifierName;
    }

    /**
     * Gets security level
     *
     * @return security level
     */
    @JsonProperty("SecurityLevel")
    public int getSecurityLevel() {
        return securityLevel;
    }

    /**
     * Gets subject of document
     *
     * @return subject of document
     */
    @JsonProperty("Subject")
    public String getSubject() {
        return subject;
    }

    /**
     * Gets type of document
     *
     * @return type of document
     */
    @JsonProperty("Type")
    public int getType() {
        return type;
    }

    /**
     * Gets name of document type
     *
     * @return name of document type
     */
    @JsonProperty("TypeName")
    public String getTypeName() {
        return typeName;
    }

    /**
     * Indicates whether document is e-mail.
     *
     * @return <b>true</b> if document is e-mail, otherwise <b>false</b>.
     */
    @JsonProperty("IsEmail")
    public boolean isEmail() {
        return email;
    }

    /**
     * Sets ID of account contact person
     *
     * @param accountContactId
     *         account contact person ID
     */
    @JsonProperty("AccountContactID")
    public void setAccountContactID(String accountContactId) {
        this.accountContactId = accountContactId;
    }

    /**
     * Sets name of account contact person
     *
     * @param accountContactName
     *         name of account contact person
     */
    @JsonProperty("AccountContactName")
    public void setAccountContactName(String accountContactName) {
        this.accountContactName = accountContactName;
    }

    /**
     * Sets ID of associated person
     *
     * @param associateId
     *         associated person ID
     */
    @JsonProperty("AssociateID")
    public void setAssociateID(String associateId) {
        this.associateId = associateId;
    }

    /**
     * Sets name of associated person
     *
     * @param associateName
     *         name of associated person
     */
    @JsonProperty("AssociateName")
    public void setAssociateName(String associateName) {
        this.associateName = associateName;
    }

    /**
     * Sets body of document
     *
     * @param body
     *         body of document
     */
    @JsonProperty("Body")
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Sets created date of document
     *
     * @param createdDate
     *         created date of document
     */
    @JsonProperty("CreatedDate")
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Sets creator user ID
     *
     * @param creator
     *         creator user ID
     */
    @JsonProperty("Creator")
    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Sets creator name
     *
     * @param creatorName
     *         creator name
     */
    @JsonProperty("CreatorName")
    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    /**
     * Sets whether document is email
     *
     * @param isEmail
     *         <b>true</b> to set document as e-mail, <b>false</b> to set it as non-email.
     */
    @JsonProperty("IsEmail")
    public void setIsEmail(boolean isEmail) {
        // The setter name does not match the field or the getter's bean name. It pairs with
        // isEmail only through the shared IsEmail annotation, so keep both annotations equal.
        this.email = isEmail;
    }

    /**
     * Sets modified date of document
     *
     * @param modifiedDate
     *         modified date of document
     */
    @JsonProperty("ModifiedDate")
    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * Sets last modifier user ID
     *
     * @param modifier
     *         last modifier user ID
     */
    @JsonProperty("Modifier")
    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    /**
     * Sets last modifier name
     *
     * @param modifierName
     *         last modifier name
     */
    @JsonProperty("ModifierName")
    public void setModifierName(String modifierName) {
        this.modifierName = modifierName;
    }

    /**
     * Sets security level
     *
     * @param securityLevel
     *         security level
     */
    @JsonProperty("SecurityLevel")
    public void setSecurityLevel(int securityLevel) {
        this.securityLevel = securityLevel;
    }

    /**
     * Sets subject of document
     *
     * @param subject
     *         subject of document
     */
    @JsonProperty("Subject")
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Sets type of document
     *
     * @param type
     *         type of document
     */
    @JsonProperty("Type")
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Sets type name of document
     *
     * @param typeName
     *         type name of document
     */
    @JsonProperty("TypeName")
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
