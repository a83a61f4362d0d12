/*
 * Holds one account record as plain mutable fields, each with its own getter and setter and no
 * validation, so every String starts as null until a setter runs. Address and contact details are
 * flattened into the account itself rather than held as nested objects, so one instance carries at
 * most one address and one contact.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database;

public class DBAccount {

	/**
	 * Every field here is a String, including the identifiers, so no numeric parsing or range
	 * check happens when an id is stored.
	 */
	private String id;

	private String name;

	/**
	 * typeCode, typeDescription and typeImage are three independent fields; setting the code does
	 * not fill in the description or image, so a caller must set each one.
	 */
	private String typeCode;

	private String typeDescription;

	private String typeImage;

	private String emailAddress;

	private String webAddress;

	/**
	 * The address group below belongs to this account row; addressId is kept alongside the copied
	 * city, country, street and zip code, and nothing here keeps them consistent with each other.
	 */
	private String addressId;
	private String addressCity;
	private String addressCountry;
	private String addressStreet;
	private String addressZipCode;

	/**
	 * The contact group copies one contact's id, name, titles and phone onto the account; personId
	 * sits with it and is set and read independently.
	 */
	private String contactId;
	private String contactName;
	private String contactTitle;
	private String contactJobTitle;
	private String contactPhone;
	private String personId;

	public String getAddressCity() {
		return this.addressCity;
	}

	public String getAddressCountry() {
		return this.addressCountry;
	}

	public String getAddressId() {
		return this.addressId;
	}

	public String getAddressStreet() {
		return this.addressStreet;
	}

	public String getAddressZipCode() {
		return this.addressZipCode;
	}

	public String getContactId() {
		return this.contactId;
	}

	public String getContactJobTitle() {
		return this.contactJobTitle;
	}

	public String getContactName() {
		return this.contactName;
	}

	public String getContactPhone() {
		return this.contactPhone;
	}

	public String getContactTitle() {
		return this.contactTitle;
	}

	public String getEmailAddress() {
		return this.emailAddress;
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String getPersonId() {
		return this.personId;
	}

	public String getTypeCode() {
		return this.typeCode;
	}

	public String getTypeDescription() {
		return this.typeDescription;
	}

	public String getTypeImage() {
		return this.typeImage;
	}

	public String getWebAddress() {
		return this.webAddress;
	}

	public void setAddressCity(String addressCity) {
		this.addressCity = addressCity;
	}

	public void setAddressCountry(String addressCountry) {
		this.addressCountry = addressCountry;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public void setAddressStreet(String addressStreet) {
		this.addressStreet = addressStreet;
	}

	public void setAddressZipCode(String addressZipCode) {
		this.addressZipCode = addressZipCode;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public void setContactJobTitle(String contactJobTitle) {
		this.contactJobTitle = contactJobTitle;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public void setContactTitle(String contactTitle) {
		this.contactTitle = contactTitle;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public void setTypeDescription(String typeDescription) {
		this.typeDescription = typeDescription;
	}

	public void setTypeImage(String typeImage) {
		this.typeImage = typeImage;
	}

	public void setWebAddress(String webAddress) {
		this.webAddress = webAddress;
	}
}
