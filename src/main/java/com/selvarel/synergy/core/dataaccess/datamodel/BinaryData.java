/*
 * Carries one piece of binary content in text form with a sequence number, mapped to the JSON keys
 * Data and Sequence; unknown keys are ignored and the base model can hold an error text.
 */
package com.selvarel.synergy.core.dataaccess.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Binary data model class.
 * 
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class BinaryData extends BaseDataModel {
	
	/**
	 * Binary data as text.
	 */
	@Key
	private String data;
	
	/**
	 * Sequence number.
	 */
	@Key
	private Integer sequence;
	
	@JsonProperty("Data")
	public String getData() {
		return data;
	}
	
	/**
	 * Null when no Sequence was given, since the field is boxed.
	 */
	@JsonProperty("Sequence")
	public Integer getSequence() {
		return sequence;
	}

	@JsonProperty("Data")
	public void setData(String data) {
		this.data = data;
	}
	
	@JsonProperty("Sequence")
	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}
}
