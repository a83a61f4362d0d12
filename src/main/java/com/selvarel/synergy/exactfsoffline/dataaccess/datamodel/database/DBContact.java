/*
 * Holds one contact as plain mutable fields: name parts, person id, job and title descriptions,
 * communication details, a main flag and a copy of the owning account's id, name, type and type
 * description. Getters and setters store and return values unchanged, so fields such as fullName
 * are not built from firstName, middleName and lastName here.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database;

public class DBContact {
	private String id;

	/**
	 * fullName is kept independently of the separate name parts; updating firstName or lastName
	 * does not change it, so callers that edit one must update the other themselves.
	 */
	private String fullName;

	private String firstName;

	private String lastName;

	private String middleName;

	private String initials;

	private String personId;

	private String jobDescription;

	private String titleDescription;

	private String emailAddress;

	private String mobileNumber;

	private String phoneNumber;

	/**
	 * socialLink and socialType are stored as a pair of free Strings with no check that one is set
	 * when the other is.
	 */
	private String socialLink;

	private String socialType;

	/**
	 * main starts as false; it is written through setIsMain and read through isMain.
	 */
	private boolean main;

	/**
	 * The account fields are copies carried on the contact, not a reference to an account object,
	 * so they can differ from the account they name if only one side is updated.
	 */
	private String accountId;

	private String accountName;

	private String accountType;

	private String accountTypeDescription;

	public String getAccountId() {
		return this.accountId;
	}

	public String getAccountName() {
		return this.accountName;
	}

	public String getAccountType() {
		return this.accountType;
	}

	public String getAccountTypeDescription() {
		return this.accountTypeDescription;
	}

	public String getEmailAddress() {
		return this.emailAddress;
	}

	public String getFirstName() {
		return this.firstName;
	}

	public String getFullName() {
		return this.fullName;
	}

	public String getId() {
		return this.id;
	}

	public String getInitials() {
		return this.initials;
	}

	public String getJobDescription() {
		return this.jobDescription;
	}

	public String getLastName() {
		return this.lastName;
	}

	public String getMiddleName() {
		return this.middleName;
	}

	public String getMobileNumber() {
		return this.mobileNumber;
	}

	public String getPersonId() {
		return this.personId;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public String getSocialLink() {
		return this.socialLink;
	}

	public String getSocialType() {
		return this.socialType;
	}

	public String getTitleDescription() {
		return this.titleDescription;
	}

	public boolean isMain() {
		return this.main;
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

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public void setIsMain(boolean isMain) {
		this.main = isMain;
	}

	public void setJobDescription(String jobDescription) {
		this.jobDescription = jobDescription;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setSocialLink(String socialLink) {
		this.socialLink = socialLink;
	}

	public void setSocialType(String socialType) {
		this.socialType = socialType;
	}

	public void setTitleDescription(String titleDescription) {
		this.titleDescription = titleDescription;
	}
}
