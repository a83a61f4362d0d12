/*
 * Holds one translated term, its ID and description, under the JSON keys ID and Description; it
 * does not extend the base model, so error text lives on the list type.
 */
package com.selvarel.synergy.core.dataaccess.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Translation data model class.
 * 
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class TranslationData {

	/**
	 * Translation term id.
	 */
	@Key
	private String termId;
	
	/**
	 * Translation description.
	 */
	@Key
	private String description;
	
	@JsonProperty("Description")
	public String getDescription() {
		return this.description;
	}
	
	@JsonProperty("ID")
	public String getTermId() {
		return termId;
	}
	
	/**
	 * Unannotated, but Jackson joins it to getDescription by property name, so it reads the
	 * Description key.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setTermId(String termId) {
		this.termId = termId;
	}
}
