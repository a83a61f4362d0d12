/*
 * Collects the data for one device preview: account name, contact name and phone, street, zip code
 * and city, and a list of lines. The list is created empty in the constructor and has no setter.
 * Callers fill it through getLines with main and sub line objects and tell them apart by
 * isMainItem.
 */
package com.selvarel.synergy.exactfsoffline.model;

import java.util.ArrayList;
import java.util.List;

public class DevicePreview
{
    private String accountName;
    private String city;
    private String contactFullName;
    private String contactPhoneNumber;
    /**
     * Typed on the base class so main lines and sub lines share one ordered list.
     */
    private List<DevicePreviewLineBase> lines;
    private String street;
    private String zipCode;

    public DevicePreview()
    {
        lines = new ArrayList<>();
    }

    public String getAccountName()
    {
        return accountName;
    }

    public String getCity()
    {
        return city;
    }

    public String getContactFullName()
    {
        return contactFullName;
    }

    public String getContactPhoneNumber()
    {
        return contactPhoneNumber;
    }

    public List<DevicePreviewLineBase> getLines()
    {
        return lines;
    }

    public String getStreet()
    {
        return street;
    }

    public String getZipCode()
    {
        return zipCode;
    }

    public void setAccountName(String pNewAccountName)
    {
        accountName = pNewAccountName;
    }

    public void setCity(String pNewCity)
    {
        city = pNewCity;
    }

    public void setContactFullName(String pNewContactFullName)
    {
        contactFullName = pNewContactFullName;
    }

    public void setContactPhoneNumber(String pNewContactPhoneNumber)
    {
        contactPhoneNumber = pNewContactPhoneNumber;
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
