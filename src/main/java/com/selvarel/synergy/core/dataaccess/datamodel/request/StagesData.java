/*
 * Wraps the StageData list under the JSON key "results", mapped for Jackson by the accessor
 * annotations and for the Google HTTP client by the field's @Key.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Stages data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StagesData {
    /**
     * Starts empty, so input without "results" leaves a non-null list.
     */
    @Key
    private List<StageData> results = new ArrayList<>();

    /**
     * Gets results.
     *
     * @return the results
     */
    @JsonProperty("results")
    public List<StageData> getResults() {
        // Returns the held list itself, so edits by callers change this object.
        return results;
    }

    /**
     * Sets results.
     *
     * @param results the results
     */
    @JsonProperty("results")
    public void setResults(List<StageData> results) {
        this.results = results;
    }
}
