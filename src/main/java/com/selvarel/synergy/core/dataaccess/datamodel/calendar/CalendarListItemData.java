package com.selvarel.synergy.core.dataaccess.datamodel.calendar;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Use this class to get data about an appointment.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CalendarListItemData {

    @Key("AccountName")
    private String accountName;
    @Key("Description")
    private String description;
    /**
     * Start and end dates are kept as the raw strings received. No parsing or time zone handling
     * happens here.
     */
    @Key("EndDate")
    private String endDate;
    /**
     * This is a primitive, so a missing key leaves false, which cannot be told apart from an
     * explicit false. NON_NULL never omits it.
     */
    @Key("HasRightsToSeeTheLink")
    private boolean hasRightsToSeeTheLink;
    @Key("ID")
    private String id;
    /**
     * This is a primitive int, so a missing color reads as 0 and is always written on output.
     */
    @Key("RequestTypeColor")
    private int requestTypeColor;
    @Key("StartDate")
    private String startDate;

    /**
     * @return the hasRightsToSeeTheLink
     */
    @JsonProperty("HasRightsToSeeTheLink")
    public boolean getHasRightsToSeeTheLink() {
        return this.hasRightsToSeeTheLink;
    }

    /**
     * @return the accountName
     */
    @JsonProperty("AccountName")
    public String getAccountName() {
        return this.accountName;
    }

    /**
     * @return the description
     */
    @JsonProperty("Description")
    public String getDescription() {
        return this.description;
    }

    /**
     * @return the endDate
     */
    @JsonProperty("EndDate")
    public String getEndDate() {
        return this.endDate;
    }

    /**
     * @return the id
     */
    @JsonProperty("ID")
    public String getID() {
        return this.id;
    }

    /**
     * @return the requestTypeColor
     */
    @JsonProperty("RequestTypeColor")
    public int getRequestTypeColor() {
        return this.requestTypeColor;
    }

    /**
     * @return the startDate
     */
    @JsonProperty("StartDate")
    public String getStartDate() {
        return this.startDate;
    }

    /**
     * @param accountName the accountName to set
     */
    @JsonProperty("AccountName")
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * @param description the description to set
     */
    @JsonProperty("Description")
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @param endDate the endDate to set
     */
    @JsonProperty("EndDate")
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * @param hasRightsToSeeTheLink the hasRightsToSeeTheLink to set
     */
    @JsonProperty("HasRightsToSeeTheLink")
    public void setHasRightsToSeeTheLink(boolean hasRightsToSeeTheLink) {
        this.hasRightsToSeeTheLink = hasRightsToSeeTheLink;
    }

    /**
     * @param id the id to set
     */
    @JsonProperty("ID")
    public void setID(String id) {
        this.id = id;
    }

    /**
     * @param requestTypeColor the requestTypeColor to set
     */
    @JsonProperty("RequestTypeColor")
    public void setRequestTypeColor(int requestTypeColor) {
        this.requestTypeColor = requestTypeColor;
    }

    /**
     * @param startDate the startDate to set
     */
    @JsonProperty("StartDate")
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
