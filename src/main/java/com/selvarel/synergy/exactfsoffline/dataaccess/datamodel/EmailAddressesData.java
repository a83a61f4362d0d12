/*
 * Wraps the JSON "results" array of strings. The list starts empty, so getResults returns a
 * non-null list unless setResults was given null.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EmailAddressesData {

	@Key
	private List<String> results = new ArrayList<String>();

	@JsonProperty("results")
	public List<String> getResults() {
		return results;
	}

	@JsonProperty("results")
	public void setResults(List<String> value) {
		this.results = value;
	}

}
