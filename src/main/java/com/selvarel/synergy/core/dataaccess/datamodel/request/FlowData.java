/*
 * Holds a flow object from JSON: a nested StagesData under the key Stages and a plain string under
 * Current.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FlowData {

	@Key
	private StagesData stages;

	/**
	 * Stored as text only; nothing here checks that it matches anything in stages.
	 */
	@Key
	private String current;

	@JsonProperty("Current")
	public String getCurrent() {
		return current;
	}

	@JsonProperty("Stages")
	public StagesData getStages() {
		return stages;
	}

	@JsonProperty("Current")
	public void setCurrent(String current) {
		this.current = current;
	}

	@JsonProperty("Stages")
	public void setStages(StagesData stages) {
		this.stages = stages;
	}
}
