/*
 * Carries the full record of one contact: name parts and title, job and phone details, the
 * account's identifiers and type, a main-contact marker, and lists of external references and
 * person links. Each field is read and written on its own and nothing is derived, so fullName and
 * initials are not rebuilt when firstName, middleName or lastName change. All fields start null,
 * including both lists.
 */
package com.selvarel.synergy.core.model.contact;

import com.selvarel.synergy.core.model.people.ExternalReference;
import com.selvarel.synergy.core.model.people.PersonLink;

import java.util.List;

public class Contact {
    private String contactId;
    /**
     * accountName and accountId are set independently; changing one leaves the other as it was.
     */
    private String accountName;
    private String fullName;
    private String initials;
    /**
     * accountType and title each have a separate description field. The two fields in each pair
     * are set separately, and nothing here keeps them in step.
     */
    private String accountType;
    private String accountId;
    private String accountTypeDescription;
    private String emailAddress;
    private String firstName;
    private String lastName;
    private String middleName;
    private String jobDescription;
    private String phoneNumber;
    private String mobileNumber;
    private String title;
    private String titleDescription;
    /**
     * A boxed Boolean has three states: true, false, or null when never set. Assigning
     * getMainContact() to a primitive boolean unboxes it and throws NullPointerException in the
     * null case.
     */
    private Boolean mainContact;
    /**
     * Both lists are stored and returned by reference with no copy, so adding to the list from
     * getExternalReferences() or getPersonLinks() changes this contact's data. They are null until
     * set, not empty.
     */
    private List<ExternalReference> externalReferences;
    private List<PersonLink> personLinks;
    /**
     * Kept apart from contactId and accountId; the three identifiers are independent strings, with
     * no link between them enforced here.
     */
    private String personID;

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAccountTypeDescription() {
        return accountTypeDescription;
    }

    public String getContactId() {
        return contactId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public List<ExternalReference> getExternalReferences() {
        return externalReferences;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getInitials() {
        return initials;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public String getLastName() {
        return lastName;
    }

    public Boolean getMainContact() {
        return mainContact;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getPersonID() {
        return personID;
    }

    public List<PersonLink> getPersonLinks() {
        return personLinks;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleDescription() {
        return titleDescription;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAccountTypeDescription(String accountTypeDescription) {
        this.accountTypeDescription = accountTypeDescription;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setExternalReferences(List<ExternalReference> externalReferences) {
        this.externalReferences = externalReferences;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public void setJobDescription(String jobDescription) {
        this.jobDescription = jobDescription;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMainContact(Boolean mainContact) {
        this.mainContact = mainContact;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setPersonID(String personID) {
        this.personID = personID;
    }

    public void setPersonLinks(List<PersonLink> personLinks) {
        this.personLinks = personLinks;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleDescription(String titleDescription) {
        this.titleDescription = titleDescription;
    }
}
