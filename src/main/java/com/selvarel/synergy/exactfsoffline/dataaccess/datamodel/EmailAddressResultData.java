/*
 * Holds a JSON result carrying a nested EmailAddressesData list, a FullNamesData value, a result
 * string and an error message. Jackson fills the nested objects through the annotated setters and
 * ignores unknown keys.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EmailAddressResultData extends BaseDataModel {

	@Key
	private EmailAddressesData emailAddresses;
	@Key
	private String errorMessage;
	@Key
	private FullNamesData fullNames;
	@Key
	private String result;

	@JsonProperty("EmailAddresses")
	public EmailAddressesData getEmailAddresses() {
		return emailAddresses;
	}

	/**
	 * Overrides the BaseDataModel accessors so the error text is bound to the JSON ErrorMessage
	 * property and kept in this class's own field.
	 */
	@Override
	@JsonProperty("ErrorMessage")
	public String getErrorMessage() {
		return errorMessage;
	}

	@JsonProperty("FullNames")
	public FullNamesData getFullNames() {
		return fullNames;
	}

	@JsonProperty("Result")
	public String getResult() {
		return result;
	}

	@JsonProperty("EmailAddresses")
	public void setEmailAddresses(EmailAddressesData value) {
		this.emailAddresses = value;
	}

	@Override
	@JsonProperty("ErrorMessage")
	public void setErrorMessage(String value) {
		this.errorMessage = value;
	}

	@JsonProperty("FullNames")
	public void setFullNames(FullNamesData value) {
		this.fullNames = value;
	}

	@JsonProperty("Result")
	public void setResult(String value) {
		this.result = value;
	}

}
