package com.selvarel.synergy.exactfsoffline.model;

import com.selvarel.synergy.core.model.account.Account;
import com.selvarel.synergy.core.model.contact.Contact;

import java.util.List;

public class MainCard extends ToDoItem
{
    private Account account;
    private String accountID;
    private String configurationAddressId;
    private String contactID;
    /**
     * Contact person name and phone are plain strings stored next to the Contact object. Neither
     * setter reads or updates that object.
     */
    private String contactPersonName;
    private String contactPersonTelephone;
    /**
     * Model ConfigurationHeader, which its copy constructor can build from a
     * DBConfigurationHeader.
     */
    private ConfigurationHeader configurationHeader;
    private Contact contact;
    private String division;
    private String jobDetailRemarks;
    private String jobHeaderId2;
    /**
     * Null until setJobLines is called. The list reference is stored as given, so later changes
     * the caller makes to that list show here.
     */
    private List<JobLine> jobLines;
    /**
     * Both offline-change flags start false and change only through their setters.
     */
    private boolean offlineConfigurationChanged;
    private boolean offlineProblemSolutionChanged;
    private String problemId;
    /**
     * Starts explicitly at 0, the same as the int default.
     */
    private int relatedJobsCount = 0;
    private String requestRemarks;
    private String requestId;
    /**
     * Numeric, unlike the other ids here, which are strings. It is 0 until set.
     */
    private int resourceId;
    private String resourceName;
    private String serviceActivityId;
    private String serviceActivityRemarks;
    private String solutionId;
    private String warehouseCode;

    @Override
    public String getJobHeaderId()
    {
        return jobHeaderId2;
    }

    @Override
    public void setJobHeaderId(String pJobHeaderId)
    {
        jobHeaderId2 = pJobHeaderId;
    }

    public Account getAccount()
    {
        return account;
    }

    public String getAccountID()
    {
        return accountID;
    }

    public String getConfigurationAddressId()
    {
        return configurationAddressId;
    }

    public ConfigurationHeader getConfigurationHeader()
    {
        return configurationHeader;
    }

    public Contact getContact()
    {
        return contact;
    }

    public String getContactID()
    {
        return contactID;
    }

    public String getContactPersonName()
    {
        return contactPersonName;
    }

    public String getContactPersonTelephone()
    {
        return contactPersonTelephone;
    }

    public String getDivision()
    {
        return division;
    }

    public String getJobDetailRemarks()
    {
        return jobDetailRemarks;
    }

    public List<JobLine> getJobLines()
    {
        return jobLines;
    }

    public String getProblemId()
    {
        return problemId;
    }

    public int getRelatedJobsCount()
    {
        return relatedJobsCount;
    }

    public String getRequestId()
    {
        return requestId;
    }

    public String getRequestRemarks()
    {
        return requestRemarks;
    }

    public int getResourceId()
    {
        return resourceId;
    }

    public String getResourceName()
    {
        return resourceName;
    }

    public String getServiceActivityId()
    {
        return serviceActivityId;
    }

    public String getServiceActivityRemarks()
    {
        return serviceActivityRemarks;
    }

    public String getSolutionId()
    {
        return solutionId;
    }

    public String getWarehouseCode()
    {
        return warehouseCode;
    }

    public boolean isOfflineConfigurationChanged()
    {
        return offlineConfigurationChanged;
    }

    public boolean isOfflineProblemSolutionChanged()
    {
        return offlineProblemSolutionChanged;
    }

    public void setAccount(Account pAccount)
    {
        account = pAccount;
    }

    public void setAccountID(String pAccountID)
    {
        accountID = pAccountID;
    }

    public void setConfigurationAddressId(String pNewConfigurationAddressId)
    {
        configurationAddressId = pNewConfigurationAddressId;
    }

    public void setConfigurationHeader(ConfigurationHeader pNewConfigurationHeader)
    {
        configurationHeader = pNewConfigurationHeader;
    }

    public void setContact(Contact pContact)
    {
        contact = pContact;
    }

    public void setContactID(String pContactID)
    {
        contactID = pContactID;
    }

    public void setContactPersonName(String pContactPersonName)
    {
        contactPersonName = pContactPersonName;
    }

    public void setContactPersonTelephone(String pContactPersonTelephone)
    {
        contactPersonTelephone = pContactPersonTelephone;
    }

    public void setDivision(String pDivision)
    {
        division = pDivision;
    }

    public void setJobDetailRemarks(String pNewJobDetailRemarks)
    {
        jobDetailRemarks = pNewJobDetailRemarks;
    }

    public void setJobLines(List<JobLine> pJobLineList)
    {
        jobLines = pJobLineList;
    }

    public void setOfflineConfigurationChanged(boolean pNewOfflineConfigurationChanged)
    {
        offlineConfigurationChanged = pNewOfflineConfigurationChanged;
    }

    public void setOfflineProblemSolutionChanged(boolean pOfflineProblemSolutionChanged)
    {
        offlineProblemSolutionChanged = pOfflineProblemSolutionChanged;
    }

    public void setProblemId(String pProblemId)
    {
        problemId = pProblemId;
    }

    public void setRelatedJobsCount(int pRelatedJobsCount)
    {
        relatedJobsCount = pRelatedJobsCount;
    }

    public void setRequestId(String pRequestId)
    {
        requestId = pRequestId;
    }

    public void setRequestRemarks(String pRequestRemarks)
    {
        requestRemarks = pRequestRemarks;
    }

    public void setResourceId(int pResourceId)
    {
        resourceId = pResourceId;
    }

    public void setResourceName(String pResourceName)
    {
        resourceName = pResourceName;
    }

    public void setServiceActivityId(String pServiceActivityId)
    {
        serviceActivityId = pServiceActivityId;
    }

    public void setServiceActivityRemarks(String pServiceActivityRemarks)
    {
        serviceActivityRemarks = pServiceActivityRemarks;
    }

    public void setSolutionId(String pSolutionId)
    {
        solutionId = pSolutionId;
    }

    public void setWarehouseCode(String pWarehouseCode)
    {
        warehouseCode = pWarehouseCode;
    }
}
