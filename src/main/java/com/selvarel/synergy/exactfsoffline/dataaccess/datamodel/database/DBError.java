/*
 * Holds one error tied to a job and a job line, with a description, two int type codes and the
 * line number; DBJobLine keeps a list of these.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database;

public class DBError {
    /**
     * id is an int that starts at 0, so an error that was never given an id reads back as 0.
     */
    private int id;
    private String jobIdentifier;
    private String jobLineIdentifier;
    private String errorDescription;
    /**
     * errorClassificationType and errorReasonType are raw ints stored as given; this class defines
     * no mapping for them and does no range check.
     */
    private int errorClassificationType;
    private int errorReasonType;
    private int jobLineNumber;

    public int getErrorClassificationType() {
        return errorClassificationType;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public int getErrorReasonType() {
        return errorReasonType;
    }

    public int getId() {
        return id;
    }

    public String getJobIdentifier() {
        return jobIdentifier;
    }

    public String getJobLineIdentifier() {
        return jobLineIdentifier;
    }

    public int getJobLineNumber() {
        return jobLineNumber;
    }

    public void setErrorClassificationType(int errorClassificationType) {
        this.errorClassificationType = errorClassificationType;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public void setErrorReasonType(int errorReasonType) {
        this.errorReasonType = errorReasonType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJobIdentifier(String jobIdentifier) {
        this.jobIdentifier = jobIdentifier;
    }

    public void setJobLineIdentifier(String jobLineIdentifier) {
        this.jobLineIdentifier = jobLineIdentifier;
    }

    public void setJobLineNumber(int jobLineNumber) {
        this.jobLineNumber = jobLineNumber;
    }
}
