package com.selvarel.synergy.core.dataaccess.datamodel.contact;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Use this class to get details about a specific contact.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactData extends BaseDataModel {

    @Key
    private String accountId;
    @Key
    private String accountName;
    @Key
    private String accountType;
    /**
     * The JSON key is "CustomerTypeDescription", not "AccountTypeDescription". The getter
     * annotation renames the whole property, so the setter reads that key as well.
     */
    @Key
    private String accountTypeDescription;
    @Key
    private String contactId;
    @Key
    private String emailAddress;
    @Key
    private String firstName;
    @Key
    private String fullName;
    @Key
    private String initials;
    @Key
    private String jobDescription;
    @Key
    private String lastName;
    /**
     * This is a Boolean wrapper, so null means the key was absent, which is distinct from false.
     * Check for null before unboxing.
     */
    @Key
    private Boolean mainContact;
    @Key
    private String middleName;
    @Key
    private String mobileNumber;
    @Key
    private String personId;
    @Key
    private String phoneNumber;
    @Key
    private String title;
    @Key
    private String titleDescription;

    /**
     * @return the accountId
     */
    @JsonProperty("AccountID")
    public String getAccountId() {
        return this.accountId;
    }

    /**
     * @return the accountName
     */
    @JsonProperty("AccountName")
    public String getAccountName() {
        return this.accountName;
    }

    /**
     * @return the accountType
     */
    @JsonProperty("AccountType")
    public String getAccountType() {
        return this.accountType;
    }

    /**
     * @return the accountTypeDescription
     */
    @JsonProperty("CustomerTypeDescription")
    public String getAccountTypeDescription() {
        return this.accountTypeDescription;
    }

    /**
     * @return the ID of the contact.
     */
    @JsonProperty("ContactID")
    public String getContactId() {
        return this.contactId;
    }

    /**
     * @return the emailAddress
     */
    @JsonProperty("EmailAddress")
    public String getEmailAddress() {
        return this.emailAddress;
    }

    /**
     * @return the firstName
     */
    @JsonProperty("FirstName")
    public String getFirstName() {
        return this.firstName;
    }

    /**
     * @return the fullName
     */
    @JsonProperty("FullName")
    public String getFullName() {
        return this.fullName;
    }

    /**
     * @return the initials
     */
    @JsonProperty("Initials")
    public String getInitials() {
        return this.initials;
    }

    /**
     * @return the jobDescription
     */
    @JsonProperty("JobDescription")
    public String getJobDescription() {
        return this.jobDescription;
    }

    /**
     * @return the lastName
     */
    @JsonProperty("LastName")
    public String getLastName() {
        return this.lastName;
    }

    /**
     * @return the mainContact
     */
    @JsonProperty("MainContact")
    public Boolean getMainContact() {
        return this.mainContact;
    }

    /**
     * @return the middleName
     */
    @JsonProperty("MiddleName")
    public String getMiddleName() {
        return this.middleName;
    }

    /**
     * @return the mobileNumber
     */
    @JsonProperty("MobileNumber")
    public String getMobileNumber() {
        return this.mobileNumber;
    }

    /**
     * @return the personId
     */
    @JsonProperty("PersonID")
    public String getPersonID() {
        return this.personId;
    }

    /**
     * @return the phoneNumber
     */
    @JsonProperty("PhoneNumber")
    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    /**
     * @return the title
     */
    @JsonProperty("Title")
    public String getTitle() {
        return this.title;
    }

    /**
     * @return the titleDescription
     */
    @JsonProperty("TitleDescription")
    public String getTitleDescription() {
        return this.titleDescription;
    }

    /**
     * @param accountId the accountId to set
     */
    public void setAccountId(String accountId) {
        // The setters carry no @JsonProperty. Jackson pairs each one with the annotated getter of
        // the same bean name, so "AccountID" in JSON still reaches this method.
        this.accountId = accountId;
    }

    /**
     * @param accountName the accountName to set
     */
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * @param accountType the accountType to set
     */
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * @param accountTypeDescription the accountTypeDescription to set
     */
    public void setAccountTypeDescription(String accountTypeDescription) {
        this.accountTypeDescription = accountTypeDescription;
    }

    /**
     * @param contactId the ID to set
     */
    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    /**
     * @param emailAddress the emailAddress to set
     */
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * @param firstName the firstName to set
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @param fullName the fullName to set
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * @param initials the initials to set
     */
    public void setInitials(String initials) {
        this.initials = initials;
    }

    /**
     * @param jobDescription the jobDescription to set
     */
    public void setJobDescription(String jobDescription) {
        this.jobDescription = jobDescription;
    }

    /**
     * @param lastName the lastName to set
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @param mainContact the mainContact to set
     */
    public void setMainContact(Boolean mainContact) {
        this.mainContact = mainContact;
    }

    /**
     * @param middleName the middleName to set
     */
    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    /**
     * @param mobileNumber the mobileNumber to set
     */
    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     *
     * @param personId the personId to set
     */
    public void setPersonID(String personId) {
        // The getter and setter names must stay matched as getPersonID and setPersonID. Renaming
        // only one of them splits the property, and the setter then no longer receives "PersonID".
        this.personId = personId;
    }

    /**
     * @param phoneNumber the phoneNumber to set
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param titleDescription the titleDescription to set
     */
    public void setTitleDescription(String titleDescription) {
        this.titleDescription = titleDescription;
    }
}
