/*
 * Holds one to-do entry: account and address text, job and request identifiers, problem details,
 * start and end dates as strings, and two boolean flags. There is no logic; each getter returns
 * its field and each setter stores its argument unchanged. Jackson uses the PascalCase names on
 * the accessors and skips unknown members. The Google HTTP client's @Key binds each field by its
 * camelCase name.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ToDoListItemData
{
    @Key
    private String accountID;
    @Key
    private String accountName;
    @Key
    private String activityTypeDescription;
    /**
     * Address lines, city and zip code are separate unvalidated strings; nothing here combines
     * them or checks that they are filled.
     */
    @Key
    private String addressLine1;
    @Key
    private String addressLine2;
    @Key
    private String city;
    @Key
    private String configurationHeader;
    /**
     * The end and start dates are raw text, with no parsing and no check on their order.
     */
    @Key
    private String endDate;
    @Key
    private String engineer;
    /**
     * Both job identifiers are plain strings; nothing here links jobDetailID to jobHeaderID.
     */
    @Key
    private String jobDetailID;
    @Key
    private String jobHeaderID;
    @Key
    private String problemCode;
    @Key
    private String problemDescription;
    @Key
    private String requestColor;
    @Key
    private String requestDescription;
    @Key
    private String startDate;
    @Key
    private String zipCode;
    /**
     * Both flags are primitive booleans, so an absent ActualRealization or Signed member leaves
     * them false, and a missing value cannot be told from false.
     */
    @Key
    private boolean actualRealization;
    @Key
    private boolean signed;

    @JsonProperty("AccountID")
    public String getAccountID()
    {
        return accountID;
    }

    @JsonProperty("AccountName")
    public String getAccountName()
    {
        return accountName;
    }

    @JsonProperty("ActivityTypeDescription")
    public String getActivityTypeDescription()
    {
        return activityTypeDescription;
    }

    @JsonProperty("AddressLine1")
    public String getAddressLine1()
    {
        return addressLine1;
    }

    @JsonProperty("AddressLine2")
    public String getAddressLine2()
    {
        return addressLine2;
    }

    @JsonProperty("City")
    public String getCity()
    {
        return city;
    }

    @JsonProperty("ConfigurationHeader")
    public String getConfigurationHeader()
    {
        return configurationHeader;
    }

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

    @JsonProperty("JobHeaderID")
    public String getJobHeaderID()
    {
        return jobHeaderID;
    }

    @JsonProperty("ProblemCode")
    public String getProblemCode()
    {
        return problemCode;
    }

    @JsonProperty("ProblemDescription")
    public String getProblemDescription()
    {
        return problemDescription;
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

    @JsonProperty("StartDate")
    public String getStartDate()
    {
        return startDate;
    }

    @JsonProperty("ZipCode")
    public String getZipCode()
    {
        return zipCode;
    }

    /**
     * Jackson would derive actualRealization from isActualRealization; the annotation renames it
     * to ActualRealization to match the setter.
     */
    @JsonProperty("ActualRealization")
    public boolean isActualRealization()
    {
        return actualRealization;
    }

    @JsonProperty("Signed")
    public boolean isSigned()
    {
        return signed;
    }

    /**
     * Setter parameters start with a capital letter, but the assignment goes through this, so the
     * field itself is set; a setter written without this would assign only the parameter.
     */
    @JsonProperty("AccountID")
    public void setAccountID(String AccountID)
    {
        this.accountID = AccountID;
    }

    @JsonProperty("AccountName")
    public void setAccountName(String AccountName)
    {
        this.accountName = AccountName;
    }

    @JsonProperty("ActivityTypeDescription")
    public void setActivityTypeDescription(String ActivityTypeDescription)
    {
        this.activityTypeDescription = ActivityTypeDescription;
    }

    @JsonProperty("ActualRealization")
    public void setActualRealization(boolean ActualRealization)
    {
        this.actualRealization = ActualRealization;
    }

    @JsonProperty("AddressLine1")
    public void setAddressLine1(String AddressLine1)
    {
        this.addressLine1 = AddressLine1;
    }

    @JsonProperty("AddressLine2")
    public void setAddressLine2(String AddressLine2)
    {
        this.addressLine2 = AddressLine2;
    }

    @JsonProperty("City")
    public void setCity(String City)
    {
        this.city = City;
    }

    @JsonProperty("ConfigurationHeader")
    public void setConfigurationHeader(String ConfigurationHeader)
    {
        this.configurationHeader = ConfigurationHeader;
    }

    @JsonProperty("EndDate")
    public void setEndDate(String EndDate)
    {
        this.endDate = EndDate;
    }

    @JsonProperty("Engineer")
    public void setEngineer(String Engineer)
    {
        this.engineer = Engineer;
    }

    @JsonProperty("JobDetailID")
    public void setJobDetailID(String JobDetailID)
    {
        this.jobDetailID = JobDetailID;
    }

    @JsonProperty("JobHeaderID")
    public void setJobHeaderID(String JobHeaderID)
    {
        this.jobHeaderID = JobHeaderID;
    }

    @JsonProperty("ProblemCode")
    public void setProblemCode(String ProblemCode)
    {
        this.problemCode = ProblemCode;
    }

    @JsonProperty("ProblemDescription")
    public void setProblemDescription(String ProblemDescription)
    {
        this.problemDescription = ProblemDescription;
    }

    @JsonProperty("RequestColor")
    public void setRequestColor(String RequestColor)
    {
        this.requestColor = RequestColor;
    }

    @JsonProperty("RequestDescription")
    public void setRequestDescription(String RequestDescription)
    {
        this.requestDescription = RequestDescription;
    }

    /**
     * Shares the Signed name with isSigned, so one JSON member both fills and exposes the flag.
     */
    @JsonProperty("Signed")
    public void setSigned(boolean Signed)
    {
        this.signed = Signed;
    }

    @JsonProperty("StartDate")
    public void setStartDate(String StartDate)
    {
        this.startDate = StartDate;
    }

    @JsonProperty("ZipCode")
    public void setZipCode(String ZipCode)
    {
        this.zipCode = ZipCode;
    }
}
