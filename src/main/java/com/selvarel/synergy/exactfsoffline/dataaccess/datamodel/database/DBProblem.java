/*
 * Holds one problem record: its id, code, description, note and division as Strings, plus the Joda
 * DateTime it was downloaded, each with a plain getter and setter.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database;

import org.joda.time.DateTime;

public class DBProblem {

    /**
     * All identifying fields are Strings with no check on format or length; problemId and
     * problemCode are set separately, and nothing ties one to the other.
     */
    private String problemId;
    private String problemCode;
    private String problemDescription;
    private String problemNote;
    private String division;
    /**
     * downloadedDate starts as null, so code reading it before setDownloadedDate has been called
     * gets null rather than a date.
     */
    private DateTime downloadedDate;

    public String getDivision() {
        return this.division;
    }

    public DateTime getDownloadedDate() {
        return this.downloadedDate;
    }

    public String getProblemCode() {
        return this.problemCode;
    }

    public String getProblemDescription() {
        return this.problemDescription;
    }

    public String getProblemId() {
        return this.problemId;
    }

    public String getProblemNote() {
        return this.problemNote;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public void setDownloadedDate(DateTime downloadedDate) {
        this.downloadedDate = downloadedDate;
    }

    public void setProblemCode(String problemCode) {
        this.problemCode = problemCode;
    }

    public void setProblemDescription(String problemDescription) {
        this.problemDescription = problemDescription;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public void setProblemNote(String problemNote) {
        this.problemNote = problemNote;
    }
}
