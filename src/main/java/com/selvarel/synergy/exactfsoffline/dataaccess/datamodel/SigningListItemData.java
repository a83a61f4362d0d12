/*
 * Carries one row of signing-list data as plain string fields plus one boolean flag, with no logic
 * beyond get and set. Two name mappings coexist. Jackson reads and writes the PascalCase names
 * given in @JsonProperty on each accessor. The Google HTTP client's @Key on each field binds by
 * the camelCase field name itself. Unknown JSON members are skipped rather than failing the parse,
 * so extra fields in the input do not stop the rest from being read.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SigningListItemData
{
    @Key
    private String activityID;
    @Key
    private String configurationLocation;
    @Key
    private String configurationAddressID;
    @Key
    private String lineReference;
    @Key
    private String requestID;
    @Key
    private String jobDetailID;
    @Key
    private String customerID;
    @Key
    private String activityDescription;
    @Key
    private String requestDescription;
    @Key
    private String configuration;
    @Key
    private String engineer;
    @Key
    private String configurationHeader;
    @Key
    private String serialNumber;
    /**
     * Dates stay as raw text: nothing here parses startDate or endDate or checks that one comes
     * before the other, so format and order are whatever the input holds.
     */
    @Key
    private String startDate;
    @Key
    private String endDate;
    /**
     * A primitive boolean, so an absent IsMe member leaves it false; there is no null state to
     * tell a missing value from false.
     */
    @Key
    private boolean isMe;
    @Key
    private String requestColor;
    @Key
    private String resourceID;
    @Key
    private String division;

    /**
     * Getters return the stored field untouched; a String field that was never set returns null.
     */
    @JsonProperty("ActivityDescription")
    public String getActivityDescription()
    {
        return activityDescription;
    }

    @JsonProperty("ActivityID")
    public String getActivityID()
    {
        return activityID;
    }

    @JsonProperty("Configuration")
    public String getConfiguration()
    {
        return configuration;
    }

    @JsonProperty("ConfigurationAddressID")
    public String getConfigurationAddressID()
    {
        return configurationAddressID;
    }

    @JsonProperty("ConfigurationHeader")
    public String getConfigurationHeader()
    {
        return configurationHeader;
    }

    @JsonProperty("ConfigurationLocation")
    public String getConfigurationLocation()
    {
        return configurationLocation;
    }

    @JsonProperty("CustomerID")
    public String getCustomerID()
    {
        return customerID;
    }

    @JsonProperty("Division")
    public String getDivision()
    {
        return division;
    }

    /**
     * Shares the EndDate JSON name with setEndDate, so a value read in is written back out under
     * the same key.
     */
    @JsonProperty("EndDate")
    public String getEndDate()
    {
        return endDate;
    }

    @JsonProperty("Engineer")
    public String getEngineer()
    {
        return engineer;
    }

    @JsonProperty("JobDetailID")
    public String getJobDetailID()
    {
        return jobDetailID;
    }

    @JsonProperty("LineReference")
    public String getLineReference()
    {
        return lineReference;
    }

    @JsonProperty("RequestColor")
    public String getRequestColor()
    {
        return requestColor;
    }

    @JsonProperty("RequestDescription")
    public String getRequestDescription()
    {
        return requestDescription;
    }

    @JsonProperty("RequestID")
    public String getRequestID()
    {
        return requestID;
    }

    @JsonProperty("ResourceID")
    public String getResourceID()
    {
        return resourceID;
    }

    @JsonProperty("SerialNumber")
    public String getSerialNumber()
    {
        return serialNumber;
    }

    @JsonProperty("StartDate")
    public String getStartDate()
    {
        return startDate;
    }

    /**
     * On its own, Jackson would derive the name isMe from the getter isIsMe; the annotation pins
     * it to IsMe, the same name the setter uses.
     */
    @JsonProperty("IsMe")
    public boolean isIsMe()
    {
        return isMe;
    }

    /**
     * Like every setter in this class, it stores the value as given, with no trimming, checks or
     * null rejection.
     */
    @JsonProperty("ActivityDescription")
    public void setActivityDescription(String activityDescription)
    {
        this.activityDescription = activityDescription;
    }

    @JsonProperty("ActivityID")
    public void setActivityID(String activityID)
    {
        this.activityID = activityID;
    }

    @JsonProperty("Configuration")
    public void setConfiguration(String configuration)
    {
        this.configuration = configuration;
    }

    @JsonProperty("ConfigurationAddressID")
    public void setConfigurationAddressID(String configurationAddressID)
    {
        this.configurationAddressID = configurationAddressID;
    }

    @JsonProperty("ConfigurationHeader")
    public void setConfigurationHeader(String configurationHeader)
    {
        this.configurationHeader = configurationHeader;
    }

    @JsonProperty("ConfigurationLocation")
    public void setConfigurationLocation(String configurationLocation)
    {
        this.configurationLocation = configurationLocation;
    }

    @JsonProperty("CustomerID")
    public void setCustomerID(String customerID)
    {
        this.customerID = customerID;
    }

    @JsonProperty("Division")
    public void setDivision(String division)
    {
        this.division = division;
    }

    @JsonProperty("EndDate")
    public void setEndDate(String endDate)
    {
        this.endDate = endDate;
    }

    @JsonProperty("Engineer")
    public void setEngineer(String engineer)
    {
        this.engineer = engineer;
    }

    /**
     * Shares the IsMe name with isIsMe, so reading and writing use one JSON member.
     */
    @JsonProperty("IsMe")
    public void setIsMe(boolean isMe)
    {
        this.isMe = isMe;
    }

    @JsonProperty("JobDetailID")
    public void setJobDetailID(String jobDetailID)
    {
        this.jobDetailID = jobDetailID;
    }

    @JsonProperty("LineReference")
    public void setLineReference(String lineReference)
    {
        this.lineReference = lineReference;
    }

    @JsonProperty("RequestColor")
    public void setRequestColor(String requestColor)
    {
        this.requestColor = requestColor;
    }

    @JsonProperty("RequestDescription")
    public void setRequestDescription(String requestDescription)
    {
        this.requestDescription = requestDescription;
    }

    @JsonProperty("RequestID")
    public void setRequestID(String requestID)
    {
        this.requestID = requestID;
    }

    @JsonProperty("ResourceID")
    public void setResourceID(String resourceID)
    {
        this.resourceID = resourceID;
    }

    @JsonProperty("SerialNumber")
    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    @JsonProperty("StartDate")
    public void setStartDate(String startDate)
    {
        this.startDate = startDate;
    }
}
