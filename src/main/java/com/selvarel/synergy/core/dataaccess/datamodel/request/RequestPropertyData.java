/*
 * Describes one property of a request as read from JSON: its name, caption, data type, current
 * value and display text. It also carries flags for browsing, read-only, mandatory, mandatory on
 * rejection and no rights. Each accessor pair binds a capitalised key. The flags are primitive
 * booleans, so they are false when absent and always written, while the strings stay null when
 * absent and are omitted by NON_NULL.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RequestPropertyData {

	@Key
	private String displayDescription;

	/**
	 * Primitive, so it is false both by default and when the key is missing. The getter is named
	 * getIsBrowseable rather than isBrowseable, and the JsonProperty on it fixes the JSON key.
	 */
	@Key
	private boolean isBrowseable;

	@Key
	private String resultCol;

	@Key
	private String caption;

	@Key
	private String name;

	@Key
	private boolean isReadOnly;

	/**
	 * Raw string as received; not parsed here.
	 */
	@Key
	private String leadingFields;

	/**
	 * dataType is only text. value stays a String whatever type this names, so callers convert
	 * value themselves.
	 */
	@Key
	private String dataType;

	/**
	 * Kept as one raw string; nothing here splits or parses it.
	 */
	@Key
	private String selectionValues;

	/**
	 * value and displayValue are stored separately with no conversion between them, so setting one
	 * leaves the other unchanged.
	 */
	@Key
	private String value;

	@Key
	private boolean isMandatory;

	/**
	 * Separate from isMandatory; the two flags are set independently, and neither implies the
	 * other here.
	 */
	@Key
	private boolean isMandatoryForRejection;

	@Key
	private String entity;

	@Key
	private boolean isNoRights;

	@Key
	private String displayValue;

	@JsonProperty("Caption")
	public String getCaption() {
		return caption;
	}

	@JsonProperty("DataType")
	public String getDataType() {
		return dataType;
	}

	@JsonProperty("DisplayDescription")
	public String getDisplayDescription() {
		return displayDescription;
	}

	@JsonProperty("DisplayValue")
	public String getDisplayValue() {
		return displayValue;
	}

	@JsonProperty("Entity")
	public String getEntity() {
		return entity;
	}

	@JsonProperty("IsBrowseable")
	public boolean getIsBrowseable() {
		return isBrowseable;
	}

	@JsonProperty("IsMandatory")
	public boolean getIsMandatory() {
		return isMandatory;
	}

	@JsonProperty("IsMandatoryForRejection")
	public boolean getIsMandatoryForRejection() {
		return isMandatoryForRejection;
	}

	@JsonProperty("IsNoRights")
	public boolean getIsNoRights() {
		return isNoRights;
	}

	@JsonProperty("IsReadOnly")
	public boolean getIsReadOnly() {
		return isReadOnly;
	}

	@JsonProperty("LeadingFields")
	public String getLeadingFields() {
		return leadingFields;
	}

	@JsonProperty("Name")
	public String getName() {
		return name;
	}

	@JsonProperty("ResultCol")
	public String getResultCol() {
		return resultCol;
	}

	@JsonProperty("SelectionValues")
	public String getSelectionValues() {
		return selectionValues;
	}

	@JsonProperty("Value")
	public String getValue() {
		return value;
	}

	@JsonProperty("Caption")
	public void setCaption(String caption) {
		this.caption = caption;
	}

	@JsonProperty("DataType")
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	@JsonProperty("DisplayDescription")
	public void setDisplayDescription(String displayDescription) {
		this.displayDescription = displayDescription;
	}

	@JsonProperty("DisplayValue")
	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	@JsonProperty("Entity")
	public void setEntity(String entity) {
		this.entity = entity;
	}

	@JsonProperty("IsBrowseable")
	public void setIsBrowseable(boolean isBrowseable) {
		this.isBrowseable = isBrowseable;
	}

	@JsonProperty("IsMandatory")
	public void setIsMandatory(boolean isMandatory) {
		this.isMandatory = isMandatory;
	}

	@JsonProperty("IsMandatoryForRejection")
	public void setIsMandatoryForRejection(boolean isMandatoryForRejection) {
		this.isMandatoryForRejection = isMandatoryForRejection;
	}

	@JsonProperty("IsNoRights")
	public void setIsNoRights(boolean isNoRights) {
		this.isNoRights = isNoRights;
	}

	/**
	 * Primitive parameter, so Java callers cannot pass null, unlike the Boolean setters in
	 * RequestHeaderData.
	 */
	@JsonProperty("IsReadOnly")
	public void setIsReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}

	@JsonProperty("LeadingFields")
	public void setLeadingFields(String leadingFields) {
		this.leadingFields = leadingFields;
	}

	@JsonProperty("Name")
	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty("ResultCol")
	public void setResultCol(String resultCol) {
		this.resultCol = resultCol;
	}

	@JsonProperty("SelectionValues")
	public void setSelectionValues(String selectionValues) {
		this.selectionValues = selectionValues;
	}

	@JsonProperty("Value")
	public void setValue(String value) {
		this.value = value;
	}

}
