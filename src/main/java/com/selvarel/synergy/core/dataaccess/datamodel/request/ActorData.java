/*
 * Holds one actor entry from JSON: caption, name, action date and person ID, bound to the
 * capitalised keys on the accessors. Unknown keys are skipped and nulls are omitted on write.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActorData {

	@Key
	private String caption;

	/**
	 * Kept as the raw JSON string; no date parsing happens here.
	 */
	@Key
	private String actionDate;

	@Key
	private String name;

	/**
	 * Boxed, so a missing or null PersonID stays null; callers that unbox it to int must check
	 * first.
	 */
	@Key
	private Integer personID;

	@JsonProperty("ActionDate")
	public String getActionDate() {
		return actionDate;
	}

	@JsonProperty("Caption")
	public String getCaption() {
		return caption;
	}

	@JsonProperty("Name")
	public String getName() {
		return name;
	}

	@JsonProperty("PersonID")
	public Integer getPersonID() {
		return personID;
	}

	@JsonProperty("ActionDate")
	public void setActionDate(String actionDate) {
		this.actionDate = actionDate;
	}

	@JsonProperty("Caption")
	public void setCaption(String caption) {
		this.caption = caption;
	}

	@JsonProperty("Name")
	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty("PersonID")
	public void setPersonID(Integer personID) {
		this.personID = personID;
	}

}
