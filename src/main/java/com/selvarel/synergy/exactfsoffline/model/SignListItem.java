/*
 * One selectable row of job detail data. It holds activity and request descriptions, a request
 * colour, an engineer, configuration text, location, address id and serial number, plus joda
 * DateTime start and end. Every value is set field by field. selected starts false and changes
 * only through setIsSelected, so a list of these rows can record which job details have been
 * picked.
 */
package com.selvarel.synergy.exactfsoffline.model;

import org.joda.time.DateTime;

public class SignListItem
{
    private String activityDescription;
    private String configuration;
    private String configurationAddressId;
    /**
     * A plain string here, unlike the ConfigurationHeader object that MainCard holds.
     */
    private String configurationHeader;
    private String configurationLocation;
    /**
     * endDate and startDate are set independently, and nothing here checks that the end comes
     * after the start.
     */
    private DateTime endDate;
    private String engineer;
    private String jobDetailId;
    /**
     * Kept as a string; no colour format is parsed or checked in this class.
     */
    private String requestColor;
    private String requestDescription;
    private String serialNumber;
    private boolean selected;
    private DateTime startDate;

    public String getActivityDescription()
    {
        return activityDescription;
    }

    public String getConfiguration()
    {
        return configuration;
    }

    public String getConfigurationAddressId()
    {
        return configurationAddressId;
    }

    public String getConfigurationHeader()
    {
        return configurationHeader;
    }

    public String getConfigurationLocation()
    {
        return configurationLocation;
    }

    public DateTime getEndDate()
    {
        return endDate;
    }

    public String getEngineer()
    {
        return engineer;
    }

    public String getJobDetailId()
    {
        return jobDetailId;
    }

    public String getRequestColor()
    {
        return requestColor;
    }

    public String getRequestDescription()
    {
        return requestDescription;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public DateTime getStartDate()
    {
        return startDate;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setActivityDescription(String pNewActivityDescription)
    {
        activityDescription = pNewActivityDescription;
    }

    public void setConfiguration(String pNewConfiguration)
    {
        configuration = pNewConfiguration;
    }

    public void setConfigurationAddressId(String pNewConfigurationAddressId)
    {
        configurationAddressId = pNewConfigurationAddressId;
    }

    public void setConfigurationHeader(String pNewConfigurationHeader)
    {
        configurationHeader = pNewConfigurationHeader;
    }

    public void setConfigurationLocation(String pNewConfigurationLocation)
    {
        configurationLocation = pNewConfigurationLocation;
    }

    public void setEndDate(DateTime pNewEndDate)
    {
        endDate = pNewEndDate;
    }

    public void setEngineer(String pNewEngineer)
    {
        engineer = pNewEngineer;
    }

    /**
     * The only way to change selected, which starts false.
     */
    public void setIsSelected(boolean pIsSelected)
    {
        selected = pIsSelected;
    }

    public void setJobDetailId(String pJobDetailId)
    {
        jobDetailId = pJobDetailId;
    }

    public void setRequestColor(String pNewRequestColor)
    {
        requestColor = pNewRequestColor;
    }

    public void setRequestDescription(String pNewRequestDescription)
    {
        requestDescription = pNewRequestDescription;
    }

    public void setSerialNumber(String pNewSerialNumber)
    {
        serialNumber = pNewSerialNumber;
    }

    public void setStartDate(DateTime pNewStartDate)
    {
        startDate = pNewStartDate;
    }
}
