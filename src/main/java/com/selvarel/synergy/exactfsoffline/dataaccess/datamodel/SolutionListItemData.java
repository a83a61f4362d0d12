/*
 * Holds one solution entry as four string fields with no logic beyond get and set. Jackson maps
 * the PascalCase names on the accessors and ignores unknown members. The Google HTTP client's @Key
 * maps the field names instead.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SolutionListItemData
{
    @Key
    private String solutionId;
    @Key
    private String solutionCode;
    @Key
    private String solutionDescription;
    @Key
    private String solutionNote;

    @JsonProperty("SolutionCode")
    public String getSolutionCode()
    {
        return solutionCode;
    }

    @JsonProperty("SolutionDescription")
    public String getSolutionDescription()
    {
        return solutionDescription;
    }

    @JsonProperty("SolutionID")
    public String getSolutionId()
    {
        return solutionId;
    }

    @JsonProperty("SolutionNote")
    public String getSolutionNote()
    {
        return solutionNote;
    }

    @JsonProperty("SolutionCode")
    public void setSolutionCode(String solutionCode)
    {
        this.solutionCode = solutionCode;
    }

    @JsonProperty("SolutionDescription")
    public void setSolutionDescription(String solutionDescription)
    {
        this.solutionDescription = solutionDescription;
    }

    @JsonProperty("SolutionID")
    public void setSolutionId(String solutionId)
    {
        this.solutionId = solutionId;
    }

    @JsonProperty("SolutionNote")
    public void setSolutionNote(String solutionNote)
    {
        this.solutionNote = solutionNote;
    }
}
