/*
 * Links a service activity ID to a problem ID and a solution ID, read from the JSON keys Problem
 * and Solution, and holds a problem description beside them.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ServiceActivityData extends BaseDataModel {

    @Key
    private String id;
    @Key
    private String problemId;
    @Key
    private String solutionId;
    private String problemDescription;

    public ServiceActivityData() {
    }

    @JsonProperty("ID")
    public String getId() {
        return id;
    }

    public String getProblemDescription() { return problemDescription; }

    @JsonProperty("Problem")
    public String getProblemId() {
        return problemId;
    }

    @JsonProperty("Solution")
    public String getSolutionId() {
        return solutionId;
    }

    @JsonProperty("ID")
    public void setId(String value) {
        this.id = value;
    }

    public void setProblemDescription(String value) {
        this.problemDescription = value;
    }

    @JsonProperty("Problem")
    public void setProblemId(String value) {
        this.problemId = value;
    }

    @JsonProperty("Solution")
    public void setSolutionId(String value) {
        this.solutionId = value;
    }
}
