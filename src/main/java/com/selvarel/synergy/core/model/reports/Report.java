/*
 * Pairs a report's name with its URL. Both start null, and the setters store any value unchecked.
 */
package com.selvarel.synergy.core.model.reports;

public class Report
{
    private String name;
    private String url;

    public String getName()
    {
        return name;
    }

    public String getUrl()
    {
        return url;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
