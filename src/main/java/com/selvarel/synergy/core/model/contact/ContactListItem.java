/*
 * Summarises one contact for a list view. Besides name, account and job text it holds
 * opportunity-contact fields, a role, one social link with its type, and a person reference. All
 * values are plain fields set and read directly; strings are null and the main flag is false until
 * set.
 */
package com.selvarel.synergy.core.model.contact;

public class ContactListItem {
    /**
     * An uppercase field read and written through getID and setID.
     */
    private String ID;
    private String name;
    private String accountName;
    private String jobTitle;
    /**
     * A primitive boolean defaulting to false. Its accessors are named getIsMain and setIsMain, so
     * frameworks that map properties by JavaBeans naming see the property as isMain, not main.
     */
    private boolean isMain;
    private String opportunityContactName;
    private String opportunityContactID;
    private String roleDescription;
    /**
     * mainSocialLink and mainSocialType are independent strings; setting the link neither sets nor
     * checks the type.
     */
    private String mainSocialLink;
    private String mainSocialType;
    private String personID;

    public String getAccountName() {
        return accountName;
    }

    public String getID() {
        return ID;
    }

    public boolean getIsMain() {
        return isMain;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getMainSocialLink() {
        return mainSocialLink;
    }

    public String getMainSocialType() {
        return mainSocialType;
    }

    public String getName() {
        return name;
    }

    public String getOpportunityContactID() {
        return opportunityContactID;
    }

    public String getOpportunityContactName() {
        return opportunityContactName;
    }

    public String getPersonID() {
        return personID;
    }

    public String getRoleDescription() {
        return roleDescription;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setIsMain(boolean isMain) {
        this.isMain = isMain;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setMainSocialLink(String mainSocialLink) {
        this.mainSocialLink = mainSocialLink;
    }

    public void setMainSocialType(String mainSocialType) {
        this.mainSocialType = mainSocialType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpportunityContactID(String opportunityContactID) {
        this.opportunityContactID = opportunityContactID;
    }

    public void setOpportunityContactName(String opportunityContactName) {
        this.opportunityContactName = opportunityContactName;
    }

    public void setPersonID(String personID) {
        this.personID = personID;
    }

    public void setRoleDescription(String roleDescription) {
        this.roleDescription = roleDescription;
    }
}
