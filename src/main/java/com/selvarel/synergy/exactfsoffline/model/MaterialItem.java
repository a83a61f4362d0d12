/*
 * Plain holder for one material item. It has string code, description, division, id, unit and
 * warehouse code, plus four flags: batch, fraction allowed, serial number and text item. Fields
 * start null or false and change only through the setters. Nothing ties the flags together, so an
 * item can, for example, be marked both batch and serial-numbered.
 */
package com.selvarel.synergy.exactfsoffline.model;

public class MaterialItem
{
    private String code;
    private String description;
    private String division;
    private String id;
    private String unit;
    private String warehouseCode;
    private boolean batchItem;
    private boolean fractionAllowed;
    private boolean serialNumberItem;
    private boolean textItem;

    public MaterialItem()
    {

    }

    public String getCode()
    {
        return code;
    }

    public String getDescription()
    {
        return description;
    }

    public String getDivision()
    {
        return division;
    }

    public String getId()
    {
        return id;
    }

    public String getUnit()
    {
        return unit;
    }

    public String getWarehouseCode()
    {
        return warehouseCode;
    }

    public boolean isBatchItem()
    {
        return batchItem;
    }

    /**
     * Only stored here; no quantity in this class is checked against it.
     */
    public boolean isFractionAllowed()
    {
        return fractionAllowed;
    }

    public boolean isIsSerialNumberItem()
    {
        return serialNumberItem;
    }

    public boolean isIsTextItem()
    {
        return textItem;
    }

    public void setCode(String pCode)
    {
        code = pCode;
    }

    public void setDescription(String pDescription)
    {
        description = pDescription;
    }

    public void setDivision(String pDivision)
    {
        division = pDivision;
    }

    public void setFractionAllowed(boolean pNewFractionAllowed)
    {
        fractionAllowed = pNewFractionAllowed;
    }

    public void setId(String pId)
    {
        id = pId;
    }

    /**
     * Setter for the batch flag, which is read back through isBatchItem.
     */
    public void setIsBatchItem(boolean pIsBatchItem)
    {
        batchItem = pIsBatchItem;
    }

    public void setIsSerialNumberItem(boolean pIsSerialNumberItem)
    {
        serialNumberItem = pIsSerialNumberItem;
    }

    public void setIsTextItem(boolean pIsTextItem)
    {
        textItem = pIsTextItem;
    }

    public void setUnit(String pUnit)
    {
        unit = pUnit;
    }

    public void setWarehouseCode(String pWarehousecode)
    {
        warehouseCode = pWarehousecode;
    }
}
