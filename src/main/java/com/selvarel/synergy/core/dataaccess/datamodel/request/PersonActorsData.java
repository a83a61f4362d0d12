/*
 * Wraps a list of ActorData entries found under the JSON key results.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PersonActorsData {

	/**
	 * Starts empty, so JSON without a results key leaves an empty list rather than null;
	 * setResults keeps the reference it is given, null included.
	 */
	@Key
	private List<ActorData> results = new ArrayList<ActorData>();

	@JsonProperty("results")
	public List<ActorData> getResults() {
		return results;
	}

	@JsonProperty("results")
	public void setResults(List<ActorData> results) {
		this.results = results;
	}
}
