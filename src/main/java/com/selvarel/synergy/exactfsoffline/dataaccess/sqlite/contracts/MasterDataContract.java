/*
 * Declares eleven empty abstract static classes nested in one outer class. None declares fields or
 * methods, so only their names are defined here. Because they are abstract, none can be created
 * with new.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.contracts;

public class MasterDataContract
{
    public abstract static class Warehouse
    {
    }

    public abstract static class Document
    {
    }

    public abstract static class FreeFieldDescription
    {
    }

    public abstract static class Division
    {
    }

    public abstract static class SerialNumber
    {
    }

    public abstract static class Problem
    {
    }

    public abstract static class HourItem
    {
    }

    /**
     * Shares its simple name with the model MaterialItem class, so code that imports both must
     * qualify one of them.
     */
    public abstract static class MaterialItem
    {
    }

    public abstract static class Solution
    {
    }

    public abstract static class Attachment
    {
    }

    public abstract static class MasterDataToSync
    {
    }
}
