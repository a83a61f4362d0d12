/*
 * Plain holder for one solution record: its ID, code, description and note, plus a problem ID.
 * Accessors read and replace the string fields directly without validation, so any field may be
 * null until it is set.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database;

public class DBSolution {

    public String getProblemId() {
        return problemId;
    }

    public String getSolutionCode() {
        return solutionCode;
    }

    public String getSolutionDescription() {
        return solutionDescription;
    }

    public String getSolutionId() {
        return solutionId;
    }

    public String getSolutionNote() {
        return solutionNote;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public void setSolutionCode(String solutionCode) {
        this.solutionCode = solutionCode;
    }

    public void setSolutionDescription(String solutionDescription) {
        this.solutionDescription = solutionDescription;
    }

    public void setSolutionId(String solutionId) {
        this.solutionId = solutionId;
    }

    public void setSolutionNote(String solutionNote) {
        this.solutionNote = solutionNote;
    }

    private String solutionId;
    private String solutionCode;
    private String solutionDescription;
    /**
     * Links the solution to a problem record by ID; nothing here checks that such a problem
     * exists.
     */
    private String problemId;
    private String solutionNote;
}
