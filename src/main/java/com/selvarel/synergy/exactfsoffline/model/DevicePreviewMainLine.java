/*
 * Main line of a device preview. It passes true to the base constructor, so isMainItem reports a
 * main item. It adds a configuration description and location, a street, zip code and city, and a
 * joda DateTime start date.
 */
package com.selvarel.synergy.exactfsoffline.model;

import org.joda.time.DateTime;

public class DevicePreviewMainLine extends DevicePreviewLineBase
{
    private String configurationDescription;
    private String configurationLocation;
    private String city;
    private String street;
    private String zipCode;
    /**
     * DateTime start date, kept apart from the string startTime and endTime inherited from the
     * base class.
     */
    private DateTime startDate;
    private boolean hasSubLines;

    /**
     * Street, zip code and city start as empty strings, so they are null only if a setter passes
     * null. The configuration fields and startDate start null.
     */
    public DevicePreviewMainLine()
    {
        super(true);
        this.street = "";
        this.zipCode = "";
        this.city = "";
    }

    public String getCity()
    {
        return city;
    }

    public String getConfigurationDescription()
    {
        return configurationDescription;
    }

    public String getConfigurationLocation()
    {
        return configurationLocation;
    }

    public DateTime getStartDate()
    {
        return startDate;
    }

    public String getStreet()
    {
        return street;
    }

    public String getZipCode()
    {
        return zipCode;
    }

    public void setCity(String pNewCity)
    {
        city = pNewCity;
    }

    public void setConfigurationDescription(String pNewConfigurationDescription)
    {
        configurationDescription = pNewConfigurationDescription;
    }

    public void setConfigurationLocation(String pNewConfigurationLocation)
    {
        configurationLocation = pNewConfigurationLocation;
    }

    public void setHasSubLines(boolean pNewHasSubLines)
    {
        hasSubLines = pNewHasSubLines;
    }

    public void setStartDate(DateTime pNewStartDate)
    {
        startDate = pNewStartDate;
    }

    public void setStreet(String pNewStreet)
    {
        street = pNewStreet;
    }

    public void setZipCode(String pNewZipCode)
    {
        zipCode = pNewZipCode;
    }
}
