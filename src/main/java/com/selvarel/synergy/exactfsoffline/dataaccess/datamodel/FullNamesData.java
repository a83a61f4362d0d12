/*
 * Wraps a JSON object whose results key holds a list of strings and exposes that list through
 * Jackson getters and setters.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Full names data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FullNamesData {

    /**
     * Starts as an empty list, so getResults stays non-null unless setResults is given null.
     */
    @Key
    private List<String> results = new ArrayList<>();

    @JsonProperty("results")
    public List<String> getResults() {
        return this.results;
    }

    @JsonProperty("results")
    public void setResults(List<String> results) {
        this.results = results;
    }
}
