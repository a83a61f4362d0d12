package com.selvarel.synergy.core.dataaccess.datamodel.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Country state list item data model class.<br/>
 * <b>Note:</b> Class is not thread safe.
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CountryStateListItemData {
	
	/**
	 * The state code.
	 */
	@Key
	private String stateCode;

	/**
	 * A full name of the state.
	 */
	@Key
	private String name;

	/**
	 * Constructor
	 */
	public CountryStateListItemData() {
		// Both fields start null until filled.
		super();
	}

	@JsonProperty("Name")
	public String getName() {
		return this.name;
	}

	@JsonProperty("StateCode")
	public String getStateCode() {
		return this.stateCode;
	}

	/**
	 * The setters have no annotation; they bind to Name and StateCode through the implicit names
	 * they share with the getters.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}
}
