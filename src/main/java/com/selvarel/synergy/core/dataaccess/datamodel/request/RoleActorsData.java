/*
 * Wraps the ActorData list found under the JSON key "results"; unknown keys are ignored when
 * reading, and a null list is dropped when writing.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Role actors data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RoleActorsData {
    /**
     * Starts empty, so input without "results" still yields a non-null list.
     */
    @JsonProperty("results")
    private List<ActorData> results = new ArrayList<>();

    /**
     * Gets results.
     *
     * @return the results
     */
    @JsonProperty("results")
    public List<ActorData> getResults() {
        return results;
    }

    /**
     * Sets results.
     *
     * @param results the results
     */
    @JsonProperty("results")
    public void setResults(List<ActorData> results) {
        // Passing null makes the list null, and "results" is then left out of written JSON.
        this.results = results;
    }
}
