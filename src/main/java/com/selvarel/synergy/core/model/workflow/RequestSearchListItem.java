/*
 * Holds one request search result: id, status, description, type, account and project names, actor
 * and opportunity ids, several dates, durations in hours and days, and an amount with its currency
 * code. Reference and boxed fields stay null until set. The amount and both durations are
 * primitive doubles that start at 0.0, so an unset amount reads as zero. Nothing is derived or
 * checked; each getter returns what its setter stored.
 */
package com.selvarel.synergy.core.model.workflow;

import java.util.Date;

public class RequestSearchListItem {

    private String requestId;

    private String status;

    private String description;

    private String requestType;

    /**
     * Dates are stored by reference, as in RequestListItem, so changing a Date outside also
     * changes this item.
     */
    private Date modifiedDate;

    private Date startDate;

    private Date endDate;

    private String accountName;

    private String projectName;

    public String getAccountName() {
        return accountName;
    }

    public String getProjectName() {
        return projectName;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    private Integer lastActorId;

    private Integer opportunityId;

    /**
     * Hours and days are stored separately; nothing here converts one into the other or checks
     * that they agree.
     */
    private double durationHour;

    private double durationDays;

    /**
     * The amount has no link to currencyCode beyond sitting in the same item; the code stays null
     * until set.
     */
    private double amount;

    private String currencyCode;

    /**
     * Created, modified, start and end dates are independent fields with no order enforced between
     * them.
     */
    private Date createdDate;

    public double getDurationDays() {
        return durationDays;
    }

    public double getDurationHour() {
        return durationHour;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setDurationDays(double durationDays) {
        this.durationDays = durationDays;
    }

    public void setDurationHour(double durationHour) {
        this.durationHour = durationHour;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Integer getLastActorId() {
        return this.lastActorId;
    }

    public Integer getOpportunityId() {
        return this.opportunityId;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getRequestType() {
        return this.requestType;
    }

    public void setLastActorId(Integer lastActorId) {
        this.lastActorId = lastActorId;
    }

    public void setOpportunityId(Integer opportunityId) {
        this.opportunityId = opportunityId;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getModifiedDate() {
        return this.modifiedDate;
    }

    public String getDescription() {
        return this.description;
    }

    public String getStatus() {
        return this.status;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

}
