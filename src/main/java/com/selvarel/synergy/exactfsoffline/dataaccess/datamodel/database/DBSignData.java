/*
 * Holds one signature record as plain mutable fields: a sign name, remarks, an email, an ID, the
 * raw signature bytes, a Joda sign date, an account name and a list of job detail IDs. Every
 * getter returns its field directly and every setter replaces it, with no checks or copying, so
 * nulls pass through unchanged.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database;

import java.util.List;

import org.joda.time.DateTime;

public class DBSignData {

    private String signName;
    private String remarks;
    private String email;
    private int id;
    private byte[] signature;
    private DateTime signDate;
    private String accountName;

    public String getAccountName() {
        return accountName;
    }

    public String getEmail() {
        return email;
    }

    public int getId() {
        return id;
    }

    public List<String> getJobDetailIds() {
        return jobDetailIds;
    }

    public String getRemarks() {
        return remarks;
    }

    public DateTime getSignDate() {
        return signDate;
    }

    public String getSignName() {
        return signName;
    }

    /**
     * The same array instance is returned, so writing into it changes the stored signature.
     */
    public byte[] getSignature() {
        return signature;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJobDetailIds(List<String> jobDetailIds) {
        this.jobDetailIds = jobDetailIds;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSignDate(DateTime signDate) {
        this.signDate = signDate;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    /**
     * Declared after the accessors but used by getJobDetailIds and setJobDetailIds; the list
     * reference is shared with the caller.
     */
    private List<String> jobDetailIds;

}
