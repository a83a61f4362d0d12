/*
 * Collects the values used to create an external reference: entity type, ID, link, person and
 * reference type, each read and written under a capitalised JSON key. Unknown keys are skipped,
 * and an error text can ride along through the base model.
 */
package com.selvarel.synergy.core.dataaccess.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Data model class to create an external reference.
 * 
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ExternalReferenceCreateData extends BaseDataModel {

	/**
	 * Entity type.
	 */
	@Key
	private int entityType;
	
	/**
	 * External link id.
	 */
	@Key
	private String id;

	
	/**
	 * External link.
	 */
	@Key
	private String link;
	
	/**
	 * Person ID.
	 */
	@Key
	private String person;
	
	/**
	 * Reference type.
	 */
	@Key
	private String type;
	
	/**
	 * A missing EntityType leaves 0, so a sent 0 cannot be told apart from an absent value.
	 */
	@JsonProperty("EntityType")
	public int getEntityType() {
		return this.entityType;
	}
	
	@JsonProperty("ID")
	public String getID() {
		return this.id;
	}
	
	@JsonProperty("Link")
	public String getLink() {
		return link;
	}

	@JsonProperty("Person")
	public String getPerson() {
		return person;
	}
	
	@JsonProperty("Type")
	public String getType() {
		return type;
	}

	@JsonProperty("EntityType")
	public void setEntityType(int entityType) {
		this.entityType = entityType;
	}
	
	@JsonProperty("ID")
	public void setID(String id) {
		this.id = id;
	}
	
	@JsonProperty("Link")
	public void setLink(String link) {
		this.link = link;
	}

	@JsonProperty("Person")
	public void setPerson(String person) {
		this.person = person;
	}
	
	@JsonProperty("Type")
	public void setType(String type) {
		this.type = type;
	}
}
