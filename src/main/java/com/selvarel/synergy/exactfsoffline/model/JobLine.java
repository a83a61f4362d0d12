/*
 * Extends the stored job line DBJobLine with one extra unit string, which is null until setUnit is
 * called.
 */
package com.selvarel.synergy.exactfsoffline.model;

import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBJobLine;

public class JobLine extends DBJobLine
{
    private String unit;

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String pNewUnit)
    {
        unit = pNewUnit;
    }
}
