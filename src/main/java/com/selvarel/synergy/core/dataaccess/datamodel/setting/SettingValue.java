/*
 * Wraps the string list held in one setting value. Both Jackson and the Google client parser map
 * it to the JSON key "results".
 */
package com.selvarel.synergy.core.dataaccess.datamodel.setting;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * A null results list is left out on write, and other JSON keys are ignored on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SettingValue {

    @Key
    List<String> results;

    @JsonProperty("results")
    public List<String> getResults() {
        return results;
    }

    @JsonProperty("results")
    public void setResults(List<String> results) {
        this.results = results;
    }
}
