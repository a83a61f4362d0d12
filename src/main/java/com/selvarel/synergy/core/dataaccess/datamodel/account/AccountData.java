package com.selvarel.synergy.core.dataaccess.datamodel.account;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Account data model class. The class is mutable, that means that data can be set even after it was instantiated.
 * <p>
 * The data model class includes account description and main contact information.<br/>
 * <b>Note:</b> Class is not thread safe.
 * 
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class AccountData extends BaseDataModel {
	
	/**
	 * Contact email.
	 */
	@Key
	private String contactEmail;
	
	/**
	 * Contact first name.
	 */
	@Key
	private String contactFirstName;
	
	/**
	 * Contact last name.
	 */
	@Key
	private String contactLastName;
	
	/**
	 * Contact middle name.
	 */
	@Key
	private String contactMiddleName;
	
	/**
	 * Contact phone number.
	 */
	@Key
	private String contactPhoneNumber;
	
	/**
	 * Contact title.
	 */
	@Key
	private String contactTitle;

	/**
	 * Main contact job description.
	 */
	@Key
	private String jobDescription;
	
	/**
	 * Account ID.
	 */
	@Key
	private String accountId;
	
	/**
	 * Account name.
	 */
	@Key
	private String accountName;
	
	/**
	 * Account type code.
	 */
	@Key
	private String accountTypeCode;
	
	/**
	 * Account type description.
	 */
	@Key
	private String accountTypeDescription;
	
	/**
	 * The main account's public address country code.
	 */
	@Key
	private String mainAddressCountryCode;
	
	/**
	 * The main account's public address state code.
	 */
	@Key
	private String mainAddressStateCode;
	
	/**
	 * The main account's public address state.
	 */
	@Key
	private String mainAddressState;
	
	/**
	 * The main account's public email address.
	 */
	@Key
	private String emailAddress;
	
	/**
	 * The main contact's full name.
	 */
	@Key
	private String mainContactName;
	
	/**
	 * Main account contact ID.
	 */
	@Key
	private String mainContactId;
	
	/**
	 * The main account's public address country.
	 */
	@Key
	private String mainAddressCountry;
	
	/**
	 * The main account's public address city.
	 */
	@Key
	private String mainAddressCity;
	
	/**
	 * The main account's public address street.
	 */
	@Key
	private String mainAddressStreet;
	
	/**
	 * The main account's public address zip code.
	 */
	@Key
	private String mainAddressZipcode;
	
	/**
	 * The main account's public phone number.
	 */
	@Key
	private String phoneNumber;
	
	/**
	 * The main account's public mobile number.
	 */
	@Key
	private String mobilePhoneNumber;
	
	/**
	 * The main account person's ID.
	 */
	@Key
	private String personId;
	
	/**
	 * Customer status code.
	 */
	@Key
	private String customerStatus;
	
	/**
	 * Customer status description.
	 */
	@Key
	private String customerStatusDescription;
	
	/**
	 * The main account's public web address.
	 */
	@Key
	private String webAddress;
	
	/**
	 * Whether the account is blocked.
	 */
	@Key
	private boolean blocked;
	
	/**
	 * Constructor
	 */
	public AccountData() {
		// String fields start null and blocked starts false; deserialization or the setters fill
		// them.
		super();
	}

	/**
	 * Exchanged as ID. setAccountID shares the implicit name accountID, so it binds to ID too.
	 */
	@JsonProperty("ID")
	public String getAccountID() {
		return this.accountId;
	}
	
	@JsonProperty("AccountName")
	public String getAccountName() {
		return this.accountName;
	}
	
	/**
	 * The account type travels under Customer names: CustomerType holds the code and
	 * CustomerTypeDescription the text.
	 */
	@JsonProperty("CustomerType")
	public String getAccountTypeCode() {
		return this.accountTypeCode;
	}
	
	@JsonProperty("CustomerTypeDescription")
	public String getAccountTypeDescription() {
		return this.accountTypeDescription;
	}
	
	/**
	 * The Contact* properties are separate keys from the main-contact and account fields below.
	 * For example, ContactEmail and EmailAddress are read independently.
	 */
	@JsonProperty("ContactEmail")
	public String getContactEmail() {
		return this.contactEmail;
	}

	@JsonProperty("ContactFirstName")
	public String getContactFirstName() {
		return this.contactFirstName;
	}

	@JsonProperty("ContactLastName")
	public String getContactLastName() {
		return this.contactLastName;
	}

	@JsonProperty("ContactMiddleName")
	public String getContactMiddleName() {
		return this.contactMiddleName;
	}

	@JsonProperty("ContactPhoneNumber")
	public String getContactPhoneNumber() {
		return this.contactPhoneNumber;
	}

	@JsonProperty("ContactTitle")
	public String getContactTitle() {
		return this.contactTitle;
	}

	@JsonProperty("JobDescription")
	public String getJobDescription() {
		return this.jobDescription;
	}
	
	/**
	 * MailingCountry is the code and MailingCountryDescription the name. This accessor's "Addres"
	 * spelling must equal the setter's, or Jackson splits them into two properties.
	 */
	@JsonProperty("MailingCountry")
	public String getMainAddresCountryCode() {
		return mainAddressCountryCode;
	}
	
	/**
	 * The descriptive text; the state code comes from MailingState.
	 */
	@JsonProperty("MailingStateDescription")
	public String getMainAddressState() {
		return mainAddressState;
	}
	
	@JsonProperty("MailingState")
	public String getMainAddressStateCode() {
		return mainAddressStateCode;
	}
	
	/**
	 * ContactID and ContactFullName describe the main contact.
	 */
	@JsonProperty("ContactID")
	public String getMainContactId() {
		return this.mainContactId;
	}

	/**
	 * The underscore accessors share implicit names such as _blocked with their setters. The
	 * annotation therefore renames both sides, and the setters need none of their own.
	 */
	@JsonProperty("Blocked")
	public boolean get_blocked() {
		// Primitive, so an absent Blocked reads as false, the same as an account that is not
		// blocked.
		return blocked;
	}

	@JsonProperty("CustomerStatus")
	public String get_customerStatus() {
		return customerStatus;
	}
	
	@JsonProperty("CustomerStatusDescription")
	public String get_customerStatusDescription() {
		return customerStatusDescription;
	}
	
	@JsonProperty("EmailAddress")
	public String get_emailAddress() {
		return emailAddress;
	}
	
	@JsonProperty("MailingCity")
	public String get_mainAddressCity() {
		return mainAddressCity;
	}

	@JsonProperty("MailingCountryDescription")
	public String get_mainAddressCountry() {
		return mainAddressCountry;
	}

	/**
	 * Only MailingAddress1 is mapped, and it feeds the street.
	 */
	@JsonProperty("MailingAddress1")
	public String get_mainAddressStreet() {
		return mainAddressStreet;
	}

	@JsonProperty("MailingPostcode")
	public String get_mainAddressZipcode() {
		return mainAddressZipcode;
	}

	@JsonProperty("ContactFullName")
	public String get_mainContactName() {
		return mainContactName;
	}

	@JsonProperty("ContactMobileNo")
	public String get_mobilePhoneNumber() {
		return mobilePhoneNumber;
	}

	@JsonProperty("PersonID")
	public String get_personID() {
		return personId;
	}
	
	@JsonProperty("PhoneNumber")
	public String get_phoneNumber() {
		return phoneNumber;
	}

	@JsonProperty("WebAddress")
	public String get_webAddress() {
		return webAddress;
	}

	public void setAccountID(String accountID) {
		this.accountId = accountID;
	}
	
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	
	public void setAccountTypeCode(String accountTypeCode) {
		this.accountTypeCode = accountTypeCode;
	}

	public void setAccountTypeDescription(String accountTypeDescription) {
		this.accountTypeDescription = accountTypeDescription;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public void setContactFirstName(String contactFirstName) {
		this.contactFirstName = contactFirstName;
	}

	public void setContactLastName(String contactLastName) {
		this.contactLastName = contactLastName;
	}

	public void setContactMiddleName(String contactMiddleName) {
		this.contactMiddleName = contactMiddleName;
	}

	public void setContactPhoneNumber(String contactPhoneNumber) {
		this.contactPhoneNumber = contactPhoneNumber;
	}

	public void setContactTitle(String contactTitle) {
		this.contactTitle = contactTitle;
	}

	public void setJobDescription(String jobDescription) {
		this.jobDescription = jobDescription;
	}

	/**
	 * Its name after "set" must stay identical to getMainAddresCountryCode's after "get", or it no
	 * longer binds to MailingCountry.
	 */
	public void setMainAddresCountryCode(String mainAddresCountryCode) {
		this.mainAddressCountryCode = mainAddresCountryCode;
	}
	
	public void setMainAddressState(String mainAddressState) {
		this.mainAddressState = mainAddressState;
	}
	
	public void setMainAddressStateCode(String mainAddressStateCode) {
		this.mainAddressStateCode = mainAddressStateCode;
	}
	
	public void setMainContactId(String mainContactID) {
		this.mainContactId = mainContactID;
	}

	public void set_blocked(boolean blocked) {
		this.blocked = blocked;
	}

	public void set_customerStatus(String customerStatus) {
		this.customerStatus = customerStatus;
	}
	
	public void set_customerStatusDescription(
			String customerStatusDescription) {
		this.customerStatusDescription = customerStatusDescription;
	}

	public void set_emailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public void set_mainAddressCity(String mainAddressCity) {
		this.mainAddressCity = mainAddressCity;
	}

	public void set_mainAddressCountry(String mainAddressCountry) {
		this.mainAddressCountry = mainAddressCountry;
	}

	public void set_mainAddressStreet(String mainAddressStreet) {
		this.mainAddressStreet = mainAddressStreet;
	}

	public void set_mainAddressZipcode(String mainAddressZipcode) {
		this.mainAddressZipcode = mainAddressZipcode;
	}

	public void set_mainContactName(String mainContactName) {
		this.mainContactName = mainContactName;
	}

	public void set_mobilePhoneNumber(String mobilePhoneNumber) {
		this.mobilePhoneNumber = mobilePhoneNumber;
	}

	public void set_personID(String personID) {
		this.personId = personID;
	}

	public void set_phoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void set_webAddress(String webAddress) {
		this.webAddress = webAddress;
	}
}
