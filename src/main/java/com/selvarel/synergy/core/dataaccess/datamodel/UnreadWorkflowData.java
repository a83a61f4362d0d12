/*
 * Holds the number of unread workflow items, read from and written to the JSON key Count; unknown
 * keys are ignored.
 */
package com.selvarel.synergy.core.dataaccess.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Unread workflow data model class.
 * 
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class UnreadWorkflowData extends BaseDataModel {

	/**
	 * Workflow count.
	 */
	@Key
	private int count;
	
	/**
	 * Reads 0 when no Count was sent.
	 */
	@JsonProperty("Count")
	public int getCount() {
		return this.count;
	}
	
	@JsonProperty("Count")
	public void setCount(int count) {
		this.count = count;
	}	
}
