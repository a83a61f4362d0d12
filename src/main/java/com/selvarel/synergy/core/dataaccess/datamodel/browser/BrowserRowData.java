package com.selvarel.synergy.core.dataaccess.datamodel.browser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

/**
 * Use this class to store the rows of the browser.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BrowserRowData {

    /**
     * The contract matches BrowserColumnData results: empty by default, null only after
     * setResults(null), and omitted from output only when null.
     */
    @Key
    private List<BrowserRowResultData> results = new ArrayList<>();

    /**
     * @return List of results
     */
    @JsonProperty("results")
    public List<BrowserRowResultData> getResults() {
            return this.results;
    }

    /**
     * @param results the results to set
     */
    @JsonProperty("results")
    public void setResults(List<BrowserRowResultData> results) {
        this.results = results;
    }
}
