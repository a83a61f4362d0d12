package com.selvarel.synergy.core.dataaccess.datamodel.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * The type Summary item data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SummaryItemData {
    @Key
    private Boolean salesCycleProcessRelated;
    @Key
    private Boolean salesForecast;
    @Key
    private String categoryDescription;
    @Key
    private String requestTypeDescription;
    @Key
    private Integer requestType;
    /**
     * This is null when "CountPerType" is absent, so unboxing it for arithmetic throws
     * NullPointerException unless null is checked first.
     */
    @Key
    private Integer countPerType;

    /**
     * Gets category description.
     *
     * @return the category description
     */
    @JsonProperty("CategoryDescription")
    public String getCategoryDescription() {
        return categoryDescription;
    }

    /**
     * Gets count per type.
     *
     * @return the count per type
     */
    @JsonProperty("CountPerType")
    public Integer getCountPerType() {
        return countPerType;
    }

    /**
     * Gets is sales cycle process related.
     *
     * @return the is sales cycle process related
     */
    @JsonProperty("IsSalesCycleProcessRelated")
    public Boolean getIsSalesCycleProcessRelated() {
        // This may return null, and unboxing that into a boolean throws NullPointerException.
        return salesCycleProcessRelated;
    }

    /**
     * Gets is sales forecast.
     *
     * @return the is sales forecast
     */
    @JsonProperty("IsSalesForecast")
    public Boolean getIsSalesForecast() {
        return salesForecast;
    }

    /**
     * Gets request type.
     *
     * @return the request type
     */
    @JsonProperty("RequestType")
    public Integer getRequestType() {
        return requestType;
    }

    /**
     * Gets request type description.
     *
     * @return the request type description
     */
    @JsonProperty("RequestTypeDescription")
    public String getRequestTypeDescription() {
        return requestTypeDescription;
    }

    /**
     * Sets category description.
     *
     * @param categoryDescription the category description
     */
    @JsonProperty("CategoryDescription")
    public void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }

    /**
     * Sets count per type.
     *
     * @param countPerType the count per type
     */
    @JsonProperty("CountPerType")
    public void setCountPerType(Integer countPerType) {
        this.countPerType = countPerType;
    }

    /**
     * Sets is sales cycle process related.
     *
     * @param isSalesCycleProcessRelated the is sales cycle process related
     */
    @JsonProperty("IsSalesCycleProcessRelated")
    public void setIsSalesCycleProcessRelated(Boolean isSalesCycleProcessRelated) {
        // The JSON key keeps the "Is" prefix while the field drops it. The shared annotation ties
        // this setter to its getter.
        this.salesCycleProcessRelated = isSalesCycleProcessRelated;
    }

    /**
     * Sets is sales forecast.
     *
     * @param isSalesForecast the is sales forecast
     */
    @JsonProperty("IsSalesForecast")
    public void setIsSalesForecast(Boolean isSalesForecast) {
        this.salesForecast = isSalesForecast;
    }

    /**
     * Sets request type.
     *
     * @param requestType the request type
     */
    @JsonProperty("RequestType")
    public void setRequestType(Integer requestType) {
        this.requestType = requestType;
    }

    /**
     * Sets request type description.
     *
     * @param requestTypeDescription the request type description
     */
    @JsonProperty("RequestTypeDescription")
    public void setRequestTypeDescription(String requestTypeDescription) {
        this.requestTypeDescription = requestTypeDescription;
    }
}
