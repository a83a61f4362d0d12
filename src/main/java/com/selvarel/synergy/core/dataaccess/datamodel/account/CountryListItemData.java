package com.selvarel.synergy.core.dataaccess.datamodel.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Country list item data model class.<br/>
 * <b>Note:</b> Class is not thread safe.
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CountryListItemData {
	
	/**
	 * The country code.
	 */
	@Key
	private String code;

	/**
	 * A short description identifying the country.
	 */
	@Key
	private String description;

	/**
	 * Constructor
	 */
	public CountryListItemData() {
		// Both fields start null until deserialization or the setters fill them.
		super();
	}

	@JsonProperty("Code")
	public String getCode() {
		return this.code;
	}

	@JsonProperty("Description")
	public String getDescription() {
		return this.description;
	}

	/**
	 * The unannotated setters bind to Code and Description through the getters' implicit names,
	 * code and description.
	 */
	public void setCode(String code) {
		this.code = code;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
}
