package com.selvarel.synergy.core.dataaccess.datamodel.employee;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonData extends BaseDataModel {

    @Key
    private String id;
    @Key
    private String fullName;
    @Key
    private String jobTitleDescription;
    @Key
    private String language;
    @Key
    private String emailAddress;
    @Key
    private String phoneNumber;
    @Key
    private String mobilePhoneNumber;
    /**
     * Kept as a String, so no numeric parsing or range check happens here.
     */
    @Key
    private String subordinateCount;
    @Key
    private String managerId;
    @Key
    private String managerFullName;
    @Key
    private String modifiedDate;

    /**
     * Gets the full name of the person.
     *
     * @return the full name of the person
     */
    @JsonProperty("FullName")
    public String getFullName() {
        return fullName;
    }

    /**
     * Gets the ID of the selected person.
     *
     * @return the ID of the person
     */
    @JsonProperty("ID")
    public String getID() {
        return id;
    }

    /**
     * Gets the job description of the selected person.
     *
     * @return the job description of the selected person
     */
    @JsonProperty("JobTitleDescription")
    public String getJobTitleDescription() {
        return jobTitleDescription;
    }

    /**
     * Gets the e-mail address of the selected person.
     *
     * @return the e-mail address of the person
     */
    @JsonProperty("EmailWork")
    public String get_emailAddress() {
        return emailAddress;
    }

    /**
     * Gets the language of the selected person.
     *
     * @return the language of the selected person
     */
    @JsonProperty("Language")
    public String get_language() {
        return language;
    }

    /**
     * Gets the manager full name of the selected person.
     *
     * @return the manager full name of the selected person
     */
    @JsonProperty("ManagerFullName")
    public String get_managerFullName() {
        return managerFullName;
    }

    /**
     * Gets the manager ID of the selected person.
     *
     * @return the manager ID of the selected person.
     */
    @JsonProperty("ManagerID")
    public String get_managerId() {
        return managerId;
    }

    /**
     * Gets the work mobile phone number of the selected person.
     *
     * @return the work mobile phone number of the selected person
     */
    @JsonProperty("PhoneWorkMobile")
    public String get_mobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    /**
     * Gets the modified date of the selected person.
     *
     * @return the modified date of the selected person.
     */
    @JsonProperty("ModifiedDate")
    public String get_modifiedDate() {
        return modifiedDate;
    }

    /**
     * Gets the work phone number of the selected person.
     *
     * @return the work phone number of the selected person
     */
    @JsonProperty("PhoneWork")
    public String get_phoneNumber() {
        return phoneNumber;
    }

    /**
     * Gets the subordinate count of the selected person.
     *
     * @return the subordinate count of the selected person.
     */
    @JsonProperty("SubordinatesCount")
    public String get_subordinateCount() {
        return subordinateCount;
    }

    /**
     * Sets the full name of the person.
     *
     * @param fullName
     *         the full name of the person
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Sets the ID of the person.
     *
     * @param id
     *         the ID of the person
     */
    public void setID(String id) {
        this.id = id;
    }

    /**
     * Sets the job description of the selected person.
     *
     * @param jobDescription
     *         job description of the selected person
     */
    public void setJobTitleDescription(String jobDescription) {
        // The parameter name does not matter. Pairing is by method name, so this still reads
        // JobTitleDescription.
        this.jobTitleDescription = jobDescription;
    }

    /**
     * Sets the e-mail address of the selected person.
     *
     * @param emailAddress
     *         e-mail address of the selected person
     */
    public void set_emailAddress(String emailAddress) {
        // Like the other setters this one is unannotated. It reads EmailWork only because its name
        // matches get_emailAddress, so keep each get_ and set_ pair named alike.
        this.emailAddress = emailAddress;
    }

    /**
     * Sets the language of the selected person.
     *
     * @param language
     *         the language of the selected person
     */
    public void set_language(String language) {
        this.language = language;
    }

    /**
     * Sets the manager full name of the selected person.
     *
     * @param managerFullName
     *         manager full name of the selected person
     */
    public void set_managerFullName(String managerFullName) {
        this.managerFullName = managerFullName;
    }

    /**
     * Sets the manager ID of the selected person.
     *
     * @param managerId
     *         manager ID of the selected person
     */
    public void set_managerId(String managerId) {
        this.managerId = managerId;
    }

    /**
     * Sets the work mobile phone number of the selected person.
     *
     * @param mobilePhoneNumber
     *         work mobile phone number of the selected person
     */
    public void set_mobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    /**
     * Sets the modified date of the person.
     *
     * @param modifiedDate
     *         the modified date of the person
     */
    public void set_modifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * Sets the work phone number of the selected person.
     *
     * @param phoneNumber
     *         the work phone number of the selected person
     */
    public void set_phoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Sets the subordinate count of the selected person.
     *
     * @param subordinateCount
     *         subordinate count of the selected person
     */
    public void set_subordinateCount(String subordinateCount) {
        this.subordinateCount = subordinateCount;
    }

}
