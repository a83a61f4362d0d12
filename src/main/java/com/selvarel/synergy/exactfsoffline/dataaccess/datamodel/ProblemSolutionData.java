/*
 * Pairs one problem with one solution, each described by code, ID, description and note, as a
 * BaseDataModel record for JSON exchange. The problem half uses the same keys as
 * ProblemListItemData, so the same payload fields bind in either class. All accessors only read or
 * store their own field.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ProblemSolutionData extends BaseDataModel {

    @Key
    private String problemCode;

    @Key
    private String problemId;

    @Key
    private String problemNote;

    @Key
    private String problemDescription;

    /**
     * The solution fields mirror the four problem fields one for one. They are independent
     * strings, and nothing here checks that a solution belongs to the problem.
     */
    @Key
    private String solutionCode;

    @Key
    private String solutionId;

    @Key
    private String solutionNote;

    @Key
    private String solutionDescription;


    /**
     * No-argument constructor for the JSON parsers, with all eight strings starting null.
     */
    public ProblemSolutionData() {
    }

    @JsonProperty("ProblemCode")
    public String getProblemCode() {
        return problemCode;
    }

    @JsonProperty("ProblemDescription")
    public String getProblemDescription() {
        return problemDescription;
    }

    @JsonProperty("ProblemID")
    public String getProblemId() {
        return problemId;
    }

    @JsonProperty("ProblemNote")
    public String getProblemNote() {
        return problemNote;
    }

    @JsonProperty("SolutionCode")
    public String getSolutionCode() {
        return solutionCode;
    }

    @JsonProperty("SolutionDescription")
    public String getSolutionDescription() {
        return solutionDescription;
    }

    /**
     * The key SolutionID uses an upper-case ID while the accessors say Id. Jackson matches
     * case-sensitively, so a payload key spelled SolutionId would not bind here and would be
     * silently skipped because of ignoreUnknown.
     */
    @JsonProperty("SolutionID")
    public String getSolutionId() {
        return solutionId;
    }

    @JsonProperty("SolutionNote")
    public String getSolutionNote() {
        return solutionNote;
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

    @JsonProperty("SolutionCode")
    public void setSolutionCode(String value) {
        this.solutionCode = value;
    }

    @JsonProperty("SolutionDescription")
    public void setSolutionDescription(String value) {
        this.solutionDescription = value;
    }

    @JsonProperty("SolutionID")
    public void setSolutionId(String value) {
        this.solutionId = value;
    }

    @JsonProperty("SolutionNote")
    public void setSolutionNote(String value) {
        this.solutionNote = value;
    }
}
