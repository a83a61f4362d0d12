/*
 * Wraps a single Result string as a BaseDataModel record for JSON exchange. A payload without a
 * Result key leaves it null, and any other keys are skipped.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ResultData extends BaseDataModel {

    @Key
    private String result;

    public ResultData() {
    }

    @JsonProperty("Result")
    public String getResult() {
        return result;
    }

    @JsonProperty("Result")
    public void setResult(String value) {
        this.result = value;
    }
}
