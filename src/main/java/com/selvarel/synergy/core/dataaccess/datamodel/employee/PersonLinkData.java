package com.selvarel.synergy.core.dataaccess.datamodel.employee;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonLinkData extends BaseDataModel {

    @Key
    private String contactId;
    @Key
    private String contactJobDescription;
    @Key
    private String accountId;
    @Key
    private String accountName;
    /**
     * Held as text, so a Type value is kept as a String rather than parsed as a number.
     */
    @Key
    private String accountTypeCode;
    @Key
    private String accountTypeDescription;

    /**
     * Gets the contact account ID of the account person.
     *
     * @return the contact account ID of the person
     */
    @JsonProperty("AccountID")
    public String get_accountId() {
        return accountId;
    }

    /**
     * Gets the account name of the account person.
     *
     * @return the account name of the person
     */
    @JsonProperty("AccountName")
    public String get_accountName() {
        return accountName;
    }

    /**
     * Gets the account type code of the account person.
     *
     * @return the account type code of the person
     */
    @JsonProperty("Type")
    public String get_accountTypeCode() {
        return accountTypeCode;
    }

    /**
     * Gets the account type description of the account person.
     *
     * @return the account type description of the person
     */
    @JsonProperty("TypeDescription")
    public String get_accountTypeDescription() {
        return accountTypeDescription;
    }

    /**
     * Gets the contact ID of the account person.
     *
     * @return the contact ID of the person
     */
    @JsonProperty("ContactID")
    public String get_contactId() {
        return contactId;
    }

    /**
     * Gets the contact job description of the account person.
     *
     * @return the contact job description of the person
     */
    @JsonProperty("JobDescription")
    public String get_contactJobDescription() {
        return contactJobDescription;
    }

    /**
     * Sets the contact account ID of the person.
     *
     * @param accountId
     *         the contact account ID of the person
     */
    public void set_accountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Sets the account name of the person.
     *
     * @param accountName
     *         the account name of the person
     */
    public void set_accountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * Sets the account type code of the person.
     *
     * @param accountTypeCode
     *         the account type code of the person
     */
    public void set_accountTypeCode(String accountTypeCode) {
        this.accountTypeCode = accountTypeCode;
    }

    /**
     * Sets the account type description of the person.
     *
     * @param accountTypeDescription
     *         the account type description of the person
     */
    public void set_accountTypeDescription(String accountTypeDescription) {
        this.accountTypeDescription = accountTypeDescription;
    }

    /**
     * Sets the contact ID of the person.
     *
     * @param contactId
     *         the contact ID of the person
     */
    public void set_contactId(String contactId) {
        this.contactId = contactId;
    }

    /**
     * Sets the contact job description of the person.
     *
     * @param contactJobDescription
     *         the contact job description of the person
     */
    public void set_contactJobDescription(String contactJobDescription) {
        this.contactJobDescription = contactJobDescription;
    }
}
