/*
 * Base for preview lines, holding start and end times as strings and two flags. mainItem is fixed
 * by the constructor and is protected, so subclasses can read it. mainLine is set separately
 * through setIsMainLine and starts false.
 */
package com.selvarel.synergy.exactfsoffline.model;

public class DevicePreviewLineBase
{
    protected boolean mainItem;

    private boolean mainLine;
    private String startTime;
    private String endTime;

    public DevicePreviewLineBase(boolean pIsMainItem)
    {
        mainItem = pIsMainItem;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public boolean isMainItem()
    {
        return mainItem;
    }

    public boolean isMainLine()
    {
        return mainLine;
    }

    public void setEndTime(String pNewEndTime)
    {
        endTime = pNewEndTime;
    }

    public void setIsMainLine(boolean pNewIsMainLine)
    {
        mainLine = pNewIsMainLine;
    }

    public void setStartTime(String pNewStartTime)
    {
        startTime = pNewStartTime;
    }
}
