/*
 * Sub line of a device preview. It passes false to the base constructor, so isMainItem is false.
 * It adds an entry type, item and long descriptions, a quantity, and text-item and fraction flags.
 */
package com.selvarel.synergy.exactfsoffline.model;

public class DevicePreviewSubLine extends DevicePreviewLineBase
{
    private String entryType;
    private String itemDescription;
    private String longDescription;
    /**
     * Stored as a double with a default of 0. fractionAllowed is kept beside it, but nothing in
     * this class rounds the quantity or checks it against that flag.
     */
    private double quantity;
    private boolean textItem;
    private boolean fractionAllowed;

    public DevicePreviewSubLine()
    {
        super(false);
    }

    public String getEntryType()
    {
        return entryType;
    }

    public String getItemDescription()
    {
        return itemDescription;
    }

    public String getLongDescription()
    {
        return longDescription;
    }

    public double getQuantity()
    {
        return quantity;
    }

    public boolean isFractionAllowed()
    {
        return fractionAllowed;
    }

    public boolean isTextItem()
    {
        return textItem;
    }

    public void setEntryType(String pNewEntryType)
    {
        entryType = pNewEntryType;
    }

    public void setFractionAllowed(boolean pNewFractionAllowed)
    {
        fractionAllowed = pNewFractionAllowed;
    }

    public void setItemDescription(String pNewItemDescription)
    {
        itemDescription = pNewItemDescription;
    }

    public void setLongDescription(String pNewLongDescription)
    {
        longDescription = pNewLongDescription;
    }

    public void setQuantity(double pNewQuantity)
    {
        quantity = pNewQuantity;
    }

    public void setTextItem(boolean pNewTextItem)
    {
        textItem = pNewTextItem;
    }
}
