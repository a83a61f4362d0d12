package com.selvarel.synergy.core.dataaccess.datamodel.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * The type Request search list item data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RequestSearchListItemData {
    @Key
    private Integer requestType;
    @Key
    private Integer status;
    @Key
    private String statusDescription;
    @Key
    private String requestTypeDescription;
    @Key
    private String itemId;
    @Key
    private String description;
    /**
     * The four date fields are typed Object, so the value is kept in whatever JSON form was
     * parsed. Callers must check its runtime type before using it as a date.
     */
    @Key
    private Object endDate;
    @Key
    private Object startDate;
    /**
     * Durations and amount are primitive doubles. An absent key leaves 0.0, which looks the same
     * as a real zero, and NON_NULL never omits them on output.
     */
    @Key
    private double durationHours;
    @Key
    private double durationDays;
    @Key
    private double amount;
    @Key
    private String currencyCode;
    @Key
    private Object createdDate;
    @Key
    private Object modifiedDate;
    @Key
    private String accountName;
    @Key
    private String projectName;
    /**
     * This is a primitive int, so an absent colour reads as 0 and is always written.
     */
    @Key
    private int requestTypeColor;

    /**
     * Gets account name.
     *
     * @return the account name
     */
    @JsonProperty("AccountName")
    public String getAccountName() {
        return accountName;
    }

    /**
     * Gets amount.
     *
     * @return the amount
     */
    @JsonProperty("Amount")
    public double getAmount() {
        return amount;
    }

    /**
     * Gets created date.
     *
     * @return the created date
     */
    @JsonProperty("CreatedDate")
    public Object getCreatedDate() {
        return createdDate;
    }

    /**
     * Gets currency code.
     *
     * @return the currency code
     */
    @JsonProperty("CurrencyCode")
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Gets description.
     *
     * @return the description
     */
    @JsonProperty("Description")
    public String getDescription() {
        return description;
    }

    /**
     * Gets durations days.
     *
     * @return the durations days
     */
    @JsonProperty("DurationInDay")
    public double getDurationDays() {
        return durationDays;
    }

    /**
     * Gets duration hour.
     *
     * @return the duration hour
     */
    @JsonProperty("DurationInHour")
    public double getDurationHour() {
        // The JSON name "DurationInHour" and this getter name both differ from the field
        // durationHours. The matching annotation here and on the setter keeps them one property.
        return durationHours;
    }

    /**
     * Gets end date.
     *
     * @return the end date
     */
    @JsonProperty("EndDate")
    public Object getEndDate() {
        return endDate;
    }

    /**
     * Gets id.
     *
     * @return the iD
     */
    @JsonProperty("ID")
    public String getID() {
        // "ID" is stored in the field itemId, not in a field named id.
        return itemId;
    }

    /**
     * Gets modified date.
     *
     * @return the modified date
     */
    @JsonProperty("ModifiedDate")
    public Object getModifiedDate() {
        return modifiedDate;
    }

    /**
     * Gets project name.
     *
     * @return the project name
     */
    @JsonProperty("ProjectDescription")
    public String getProjectName() {
        // The JSON key is "ProjectDescription", but the value is stored and exposed as
        // projectName.
        return projectName;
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
     * Gets request type color.
     *
     * @return the request type color
     */
    @JsonProperty("RequestTypeColor")
    public int getRequestTypeColor() {
        return requestTypeColor;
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
     * Gets start date.
     *
     * @return the start date
     */
    @JsonProperty("StartDate")
    public Object getStartDate() {
        return startDate;
    }

    /**
     * Gets status.
     *
     * @return the status
     */
    @JsonProperty("Status")
    public Integer getStatus() {
        return status;
    }

    /**
     * Gets status description.
     *
     * @return the status description
     */
    @JsonProperty("StatusDescription")
    public String getStatusDescription() {
        return statusDescription;
    }

    /**
     * Sets account name.
     *
     * @param accountName the account name
     */
    @JsonProperty("AccountName")
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * Sets amount.
     *
     * @param amount the amount
     */
    @JsonProperty("Amount")
    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Sets created date.
     *
     * @param createdDate the created date
     */
    @JsonProperty("CreatedDate")
    public void setCreatedDate(Object createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Sets currency code.
     *
     * @param currencyCode the currency code
     */
    @JsonProperty("CurrencyCode")
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Sets description.
     *
     * @param description the description
     */
    @JsonProperty("Description")
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets durations days.
     *
     * @param durationDays the durations days
     */
    @JsonProperty("DurationInDay")
    public void setDurationDays(double durationDays) {
        this.durationDays = durationDays;
    }

    /**
     * Sets duration hour.
     *
     * @param durationHour the duration hour
     */
    @JsonProperty("DurationInHour")
    public void setDurationHour(double durationHour) {
        this.durationHours = durationHour;
    }

    /**
     * Sets end date.
     *
     * @param endDate the end date
     */
    @JsonProperty("EndDate")
    public void setEndDate(Object endDate) {
        this.endDate = endDate;
    }

    /**
     * Sets id.
     *
     * @param iD the id
     */
    @JsonProperty("ID")
    public void setID(String iD) {
        // This stores the "ID" value in itemId, and getID reads the same field.
        this.itemId = iD;
    }

    /**
     * Sets modified date.
     *
     * @param modifiedDate the modified date
     */
    @JsonProperty("ModifiedDate")
    public void setModifiedDate(Object modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * Sets project name.
     *
     * @param projectName the project name
     */
    @JsonProperty("ProjectDescription")
    public void setProjectName(String projectName) {
        this.projectName = projectName;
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
     * Sets request type color.
     *
     * @param requestTypeColor the request type color
     */
    @JsonProperty("RequestTypeColor")
    public void setRequestTypeColor(int requestTypeColor) {
        this.requestTypeColor = requestTypeColor;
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

    /**
     * Sets start date.
     *
     * @param startDate the start date
     */
    @JsonProperty("StartDate")
    public void setStartDate(Object startDate) {
        this.startDate = startDate;
    }

    /**
     * Sets status.
     *
     * @param status the status
     */
    @JsonProperty("Status")
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Sets status type description.
     *
     * @param statusDescription the status description
     */
    @JsonProperty("StatusDescription")
    public void setStatusTypeDescription(String statusDescription) {
        // This setter name does not match getStatusDescription. Only the shared
        // @JsonProperty("StatusDescription") joins them into one Jackson property, so both
        // annotations must stay in step.
        this.statusDescription = statusDescription;
    }
}
