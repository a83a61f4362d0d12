package com.selvarel.synergy.core.dataaccess.datamodel.browser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Use this class to get data about a searched entity from the browser.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BrowserRowResultData {

    /**
     * All of a row's values arrive as one string. This class neither splits them nor matches them
     * to the columns described in BrowserColumnData.
     */
    @Key
    private String values;

    /**
     * @return String values of the result.
     */
    @JsonProperty("Values")
    public String getValues() {
        return this.values;
    }

    /**
     * @param values the values to set
     */
    @JsonProperty("Values")
    public void setValues(String values) {
        this.values = values;
    }

}
