/*
 * Holds what is captured when a signature is taken: signer name and email, account name, remarks,
 * the signature bytes, a joda DateTime sign date, and the ids of the job details it covers.
 */
package com.selvarel.synergy.exactfsoffline.model;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class SignData
{
    private String accountName;
    private String email;
    /**
     * Starts as an empty list. setJobDetailIds replaces the reference, so passing null there makes
     * getJobDetailIds return null.
     */
    private List<String> jobDetailIds;
    private String remarks;
    /**
     * The same array reference is stored and returned, so changes made to the array by either side
     * are visible to the other.
     */
    private byte[] signature;
    private DateTime signDate;
    private String signName;

    public SignData()
    {
        jobDetailIds = new ArrayList<>();
    }

    public String getAccountName()
    {
        return accountName;
    }

    public String getEmail()
    {
        return email;
    }

    public List<String> getJobDetailIds()
    {
        return jobDetailIds;
    }

    public String getRemarks()
    {
        return remarks;
    }

    public DateTime getSignDate()
    {
        return signDate;
    }

    public String getSignName()
    {
        return signName;
    }

    public byte[] getSignature()
    {
        return signature;
    }

    public void setAccountName(String pNewAccountName)
    {
        accountName = pNewAccountName;
    }

    public void setEmail(String pEmail)
    {
        email = pEmail;
    }

    public void setJobDetailIds(List<String> pJobDetailIds)
    {
        jobDetailIds = pJobDetailIds;
    }

    public void setRemarks(String pRemarks)
    {
        remarks = pRemarks;
    }

    public void setSignDate(DateTime pSignDate)
    {
        signDate = pSignDate;
    }

    public void setSignName(String pSignName)
    {
        signName = pSignName;
    }

    public void setSignature(byte[] pSignature)
    {
        signature = pSignature;
    }
}
