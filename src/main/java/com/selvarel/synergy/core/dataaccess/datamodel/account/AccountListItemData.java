package com.selvarel.synergy.core.dataaccess.datamodel.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Account list data item model class.<br/>
 * <b>Note:</b> Class is not thread safe.
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountListItemData {

	/**
	 * The ID of the account. This field is key field.
	 */
	@Key
	private String id;
	
	/**
	 * Customer type code.
	 */
	private String customerType;
	
	/**
	 * Customer type description.
	 */
	private String customerTypeDescription;
	
	/**
	 * Date when the account was visited.
	 */
	private String dateVisited;
	
	/**
	 * ID of the account manager.
	 */
	private String accountManagerId;

	/**
	 * Account name.
	 */
	private String accountName;
	
	/**
	 * Contact full name of the account.
	 */
	private String contactFullName;
	
	/**
	 * Person ID of the account.
	 */
	private String personId;
	
	/**
	 * Visit city of the account.
	 */
	private String visitCity;
	
	/**
	 * Indicates whether the social is enabled or not for the main contact.
	 */
	private Boolean enableMainSocial;
	
	/**
	 * Link of the social for the main contact.
	 */
	private String mainSocialLink;
	
	/**
	 * Type of the social for the main contact
	 */
	private String mainSocialType;
	
	/**
	 * Constructor
	 */
	public AccountListItemData() {
		// All fields start null until deserialization or the setters fill them.
		super();
	}

	@JsonProperty("ID")
	public String get_Id() {
		return id;
	}

	@JsonProperty("AccountManagerID")
	public String get_accountManagerID() {
		return accountManagerId;
	}

	@JsonProperty("AccountName")
	public String get_accountName() {
		return accountName;
	}

	@JsonProperty("ContactFullName")
	public String get_contactFullName() {
		return contactFullName;
	}

	@JsonProperty("CustomerType")
	public String get_customerType() {
		return customerType;
	}

	@JsonProperty("CustomerTypeDescription")
	public String get_customerTypeDescription() {
		return customerTypeDescription;
	}
	
	/**
	 * Kept as the raw string; no date parsing or format check happens here.
	 */
	@JsonProperty("DateVisited")
	public String get_dateVisited() {
		return dateVisited;
	}
	
	/**
	 * Boxed Boolean, so null means the property was absent, which is distinct from false.
	 */
	@JsonProperty("EnableMainSocial")
	public Boolean get_enableMainSocial() {
		return enableMainSocial;
	}

	@JsonProperty("MainSocialLink")
	public String get_mainSocialLink() {
		return mainSocialLink;
	}
	
	@JsonProperty("MainSocialType")
	public String get_mainSocialType() {
		return mainSocialType;
	}
	
	/**
	 * Uses the same PersonID key as AccountData, so both models read the same property.
	 */
	@JsonProperty("PersonID")
	public String get_personID() {
		return personId;
	}
	
	@JsonProperty("VisitCity")
	public String get_visitCity() {
		return visitCity;
	}
	
	/**
	 * Getter and setter are both annotated, so their names must be changed together.
	 */
	@JsonProperty("ID")
	public void set_Id(String id) {
		this.id = id;
	}

	@JsonProperty("AccountManagerID")
	public void set_accountManagerID(String accountManagerID) {
		this.accountManagerId = accountManagerID;
	}

	@JsonProperty("AccountName")
	public void set_accountName(String accountName) {
		this.accountName = accountName;
	}

	@JsonProperty("ContactFullName")
	public void set_contactFullName(String contactFullName) {
		this.contactFullName = contactFullName;
	}

	@JsonProperty("CustomerType")
	public void set_customerType(String customerType) {
		this.customerType = customerType;
	}
	
	@JsonProperty("CustomerTypeDescription")
	public void set_customerTypeDescription(String customerTypeDescription) {
		this.customerTypeDescription = customerTypeDescription;
	}

	@JsonProperty("DateVisited")
	public void set_dateVisited(String dateVisited) {
		this.dateVisited = dateVisited;
	}
	
	@JsonProperty("EnableMainSocial")
	public void set_enableMainSocial(Boolean enableMainSocial) {
		this.enableMainSocial = enableMainSocial;
	}

	@JsonProperty("MainSocialLink")
	public void set_mainSocialLink(String mainSocialLink) {
		this.mainSocialLink = mainSocialLink;
	}
	
	@JsonProperty("MainSocialType")
	public void set_mainSocialType(String mainSocialType) {
		this.mainSocialType = mainSocialType;
	}
	
	@JsonProperty("PersonID")
	public void set_personID(String personID) {
		this.personId = personID;
	}

	@JsonProperty("VisitCity")
	public void set_visitCity(String visitCity) {
		this.visitCity = visitCity;
	}
}
