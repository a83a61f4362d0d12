package com.selvarel.synergy.core.dataaccess.datamodel.browser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

/**
 * Use this class to store the column information of the browser.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BrowserColumnData {

    /**
     * The list starts empty, so getResults is non-null unless setResults(null) is called. NON_NULL
     * omits only a null list; an empty one is still written as "results": [].
     */
    @Key
    private List<BrowserColumnResultData> results = new ArrayList<>();

    /**
     * @return List of results
     */
    @JsonProperty("results")
    public List<BrowserColumnResultData> getResults() {
        return this.results;
    }

    /**
     * @param results the results to set
     */
    @JsonProperty("results")
    public void setResults(List<BrowserColumnResultData> results) {
        this.results = results;
    }
}
