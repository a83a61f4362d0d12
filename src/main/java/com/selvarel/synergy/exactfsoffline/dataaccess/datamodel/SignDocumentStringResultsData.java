/*
 * Wraps a list of strings under the JSON key results, which is the shape SignDocumentData uses for
 * its lists.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class SignDocumentStringResultsData {

    @Key
    private List<String> results;

    /**
     * Starts with an empty list, so getResults returns a usable list until setResults replaces it,
     * possibly with null.
     */
    public SignDocumentStringResultsData() { results = new ArrayList<>(); }

    @JsonProperty("results")
    public List<String> getResults() { return results; }

    @JsonProperty("results")
    public void setResults(List<String> value) { this.results = value; }

}
