/*
 * Holds one problem entry of code, ID, description and note as plain strings for JSON exchange,
 * and ProblemListData collects these. Unlike ProblemSolutionData, it does not extend
 * BaseDataModel. Each accessor only reads or stores its field.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ProblemListItemData {

    @Key
    private String problemCode;

    @Key
    private String problemId;

    @Key
    private String problemDescription;

    @Key
    private String problemNote;

    public ProblemListItemData() {
    }

    @JsonProperty("ProblemCode")
    public String getProblemCode() {
        return problemCode;
    }

    @JsonProperty("ProblemDescription")
    public String getProblemDescription() {
        return problemDescription;
    }

    /**
     * The JSON key is ProblemID with an upper-case ID, while the Java accessors are named
     * getProblemId and setProblemId. The annotation, not the method name, decides the key.
     */
    @JsonProperty("ProblemID")
    public String getProblemId() {
        return problemId;
    }

    @JsonProperty("ProblemNote")
    public String getProblemNote() {
        return problemNote;
    }

    @JsonProperty("ProblemCode")
    public void setProblemCode(String value) {
        this.problemCode = value;
    }

    @JsonProperty("ProblemDescription")
    public void setProblemDescription(String value) {
        this.problemDescription = value;
    }

    @JsonProperty("ProblemID")
    public void setProblemId(String value) {
        this.problemId = value;
    }

    @JsonProperty("ProblemNote")
    public void setProblemNote(String value) {
        this.problemNote = value;
    }
}
