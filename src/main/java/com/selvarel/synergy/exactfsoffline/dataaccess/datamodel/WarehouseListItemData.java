/*
 * Holds one warehouse entry: a code, a description, a numeric contact and five boolean flags, with
 * no logic beyond get and set. Jackson uses the PascalCase names on the accessors and ignores
 * unknown members. The Google HTTP client's @Key binds the camelCase field names.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WarehouseListItemData
{
    @Key
    private boolean blocked;
    @Key
    private String code;
    /**
     * contact is a primitive int, so an absent Contact member leaves 0, and an absent flag leaves
     * false; none of these fields can hold null.
     */
    @Key
    private int contact;
    @Key
    private String description;
    @Key
    private boolean hasAccessToWarehouse;
    @Key
    private boolean isContactPerson;
    @Key
    private boolean isDefaultOrderSetting;
    @Key
    private boolean isMainWarehouse;

    @JsonProperty("Code")
    public String getCode()
    {
        return code;
    }

    @JsonProperty("Contact")
    public int getContact()
    {
        return contact;
    }

    @JsonProperty("Description")
    public String getDescription()
    {
        return description;
    }

    @JsonProperty("Blocked")
    public boolean isBlocked()
    {
        return blocked;
    }

    @JsonProperty("HasAccessToWarehouse")
    public boolean isHasAccessToWarehouse()
    {
        return hasAccessToWarehouse;
    }

    /**
     * Getters named isIsContactPerson, isIsDefaultOrderSetting and isIsMainWarehouse would give
     * Jackson names such as isContactPerson; the annotations pin them to the Is-prefixed JSON
     * names that the setters also use.
     */
    @JsonProperty("IsContactPerson")
    public boolean isIsContactPerson()
    {
        return isContactPerson;
    }

    @JsonProperty("IsDefaultOrderSetting")
    public boolean isIsDefaultOrderSetting()
    {
        return isDefaultOrderSetting;
    }

    @JsonProperty("IsMainWarehouse")
    public boolean isIsMainWarehouse()
    {
        return isMainWarehouse;
    }

    /**
     * Setters store values as given; nothing checks that code is non-empty or ties blocked to
     * hasAccessToWarehouse.
     */
    @JsonProperty("Blocked")
    public void setBlocked(boolean blocked)
    {
        this.blocked = blocked;
    }

    @JsonProperty("Code")
    public void setCode(String code)
    {
        this.code = code;
    }

    @JsonProperty("Contact")
    public void setContact(int contact)
    {
        this.contact = contact;
    }

    @JsonProperty("Description")
    public void setDescription(String description)
    {
        this.description = description;
    }

    @JsonProperty("HasAccessToWarehouse")
    public void setHasAccessToWarehouse(boolean hasAccessToWarehouse)
    {
        this.hasAccessToWarehouse = hasAccessToWarehouse;
    }

    @JsonProperty("IsContactPerson")
    public void setIsContactPerson(boolean isContactPerson)
    {
        this.isContactPerson = isContactPerson;
    }

    @JsonProperty("IsDefaultOrderSetting")
    public void setIsDefaultOrderSetting(boolean isDefaultOrderSetting)
    {
        this.isDefaultOrderSetting = isDefaultOrderSetting;
    }

    @JsonProperty("IsMainWarehouse")
    public void setIsMainWarehouse(boolean isMainWarehouse)
    {
        this.isMainWarehouse = isMainWarehouse;
    }
}
