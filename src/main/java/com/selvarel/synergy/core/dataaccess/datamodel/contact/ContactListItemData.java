package com.selvarel.synergy.core.dataaccess.datamodel.contact;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Use this class to get details about a contact.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactListItemData {

    @Key
    private String id;
    @Key
    private String contactId;
    @Key
    private String name;
    /**
     * This is read from "ContactFullName". It is separate from name, which is read from
     * "FullName", and one item can carry both.
     */
    @Key
    private String opportunityContactName;
    /**
     * This holds the JSON "JobDescription" value, although the accessors use the jobTitle name.
     */
    @Key
    private String jobTitle;
    @Key
    private String roleDescription;
    @Key
    private String accountName;
    /**
     * This is a primitive, so a missing "MainContact" key reads as false.
     */
    @Key
    private boolean isMain;
    @Key
    private String personId;
    @Key
    private String mainSocialLink;
    @Key
    private String mainSocialType;

    /**
     * @return Associated account name
     */
    @JsonProperty("AccountName")
    public String getAccountName() {
        return accountName;
    }

    /**
     * @return the ID of the contact.
     */
    @JsonProperty("ContactID")
    public String getContactID() {
        return this.contactId;
    }

    /**
     * @return ID of the contact list item
     */
    @JsonProperty("ID")
    public String getID() {
        return this.id;
    }

    /**
     * @return whether or not the contact is the main contact
     */
    @JsonProperty("MainContact")
    public boolean getIsMain() {
        return this.isMain;
    }

    /**
     * @return Job title of the contact
     */
    @JsonProperty("JobDescription")
    public String getJobTitle() {
        return this.jobTitle;
    }

    /**
     * @return main social link of the contact
     */
    @JsonProperty("MainSocialLink")
    public String getMainSocialLink() {
        return mainSocialLink;
    }

    /**
     * @return type of the main social link
     */
    @JsonProperty("MainSocialType")
    public String getMainSocialType() {
        return mainSocialType;
    }

    /**
     * @return the name
     */
    @JsonProperty("FullName")
    public String getName() {
        return this.name;
    }

    /**
     * @return the name
     */
    @JsonProperty("ContactFullName")
    public String getOpportunityContactName() {
        return this.opportunityContactName;
    }

    /**
     * @return the person ID
     */
    @JsonProperty("PersonID")
    public String getPersonID() {
        return this.personId;
    }

    /**
     * @return Role description for an opportunity
     */
    @JsonProperty("RoleDescription")
    public String getRoleDescription() {
        return roleDescription;
    }

    /**
     * @param accountName the accountName to set
     */
    @JsonProperty("AccountName")
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * @param contactId the contactId to set
     */
    @JsonProperty("ContactID")
    public void setContactID(String contactId) {
        this.contactId = contactId;
    }

    /**
     * @param id the id to set
     */
    @JsonProperty("ID")
    public void setID(String id) {
        this.id = id;
    }

    /**
     * @param isMain the isMain to set
     */
    @JsonProperty("MainContact")
    public void setIsMain(boolean isMain) {
        this.isMain = isMain;
    }

    /**
     * @param jobTitle the jobTitle to set
     */
    @JsonProperty("JobDescription")
    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    /**
     * @param mainSocialLink main social link of the contact
     */
    @JsonProperty("MainSocialLink")
    public void setMainSocialLink(String mainSocialLink) {
        this.mainSocialLink = mainSocialLink;
    }

    /**
     * @param mainSocialType type of the main social link
     */
    @JsonProperty("MainSocialType")
    public void setMainSocialType(String mainSocialType) {
        this.mainSocialType = mainSocialType;
    }

    /**
     * @param name the name to set
     */
    @JsonProperty("FullName")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param name the name to set
     */
    public void setOpportunityContactName(String name) {
        // This setter is unannotated but shares its bean name with getOpportunityContactName, so
        // Jackson fills it from "ContactFullName".
        this.opportunityContactName = name;
    }

    /**
     * @param personId the person ID
     */
    @JsonProperty("PersonID")
    public void setPersonID(String personId) {
        this.personId = personId;
    }

    /**
     * @param roleDescription Role description for an opportunity
     */
    public void setRoleDescription(String roleDescription) {
        // This setter is unannotated but matches getRoleDescription, so Jackson fills it from
        // "RoleDescription".
        this.roleDescription = roleDescription;
    }
}
