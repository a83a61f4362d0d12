/*
 * Carries one configuration address (address line, city, ID and post code) exchanged as JSON.
 * Jackson maps the PascalCase JSON names through the annotated getter and setter pairs and ignores
 * unknown properties. The @Key fields serve the Google HTTP client parser, which matches them by
 * field name.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigurationAddressData extends BaseDataModel {

	@Key
	private String addressLine1;
	@Key
	private String city;
	@Key
	private String id;
	@Key
	private String postCode;

	@JsonProperty("AddressLine1")
	public String getAddressLine1() {
		return addressLine1;
	}

	@JsonProperty("City")
	public String getCity() {
		return city;
	}

	@JsonProperty("ID")
	public String getId() {
		return id;
	}

	@JsonProperty("PostCode")
	public String getPostCode() {
		return postCode;
	}

	@JsonProperty("AddressLine1")
	public void setAddressLine1(String value) {
		this.addressLine1 = value;
	}

	@JsonProperty("City")
	public void setCity(String value) {
		this.city = value;
	}

	@JsonProperty("ID")
	public void setId(String value) {
		this.id = value;
	}

	@JsonProperty("PostCode")
	public void setPostCode(String value) {
		this.postCode = value;
	}

}
