/*
 * Wraps the list of RequestPropertyData entries found under the JSON key results; RequestData
 * holds it under the key Request.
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
public class RequestPropertiesData {

	/**
	 * Empty by default, so absent results give an empty list; setResults keeps the given
	 * reference, null included.
	 */
	@Key
	private List<RequestPropertyData> results = new ArrayList<RequestPropertyData>();

	@JsonProperty("results")
	public List<RequestPropertyData> getResults() {
		return results;
	}

	@JsonProperty("results")
	public void setResults(List<RequestPropertyData> results) {
		this.results = results;
	}

}
