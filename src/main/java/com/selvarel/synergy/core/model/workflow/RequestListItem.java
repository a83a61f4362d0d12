/*
 * Holds one row of a request list: ids, account, description, type and status text, actor ids, a
 * read flag and several dates. Every field is a reference or boxed type, so each stays null until
 * its setter runs. Callers that read the numbers or the read flag must allow for null before
 * unboxing. No value is derived here. Getters return what was set, and Date objects are stored by
 * reference, so changing one outside also changes this item.
 */
package com.selvarel.synergy.core.model.workflow;

import java.util.Date;

public class RequestListItem {
    public RequestListItem() {
    }

    private String requestId;

    public String getAccountName() {
        return this.accountName;
    }

    public Integer getCurrentActorId() {
        return this.currentActorId;
    }

    public String getDescription() {
        return this.description;
    }

    private String accountName;

    private Integer currentActorId;

    private String description;

    public Date getEndDate() {
        return this.endDate;
    }

    public String getHId() {
        return this.hId;
    }

    /**
     * Has three states: true, false, or null when it was never set. Unboxing null into a boolean
     * throws NullPointerException.
     */
    public Boolean getIsRead() {
        return this.isRead;
    }

    public Integer getLastActorId() {
        return this.lastActorId;
    }

    public Date getModifiedDate() {
        return this.modifiedDate;
    }

    public Integer getOpportunityId() {
        return this.opportunityId;
    }

    private Date endDate;

    private String hId;

    public String getRequestId() {
        return this.requestId;
    }

    /**
     * The type is text here, while Request keeps its request type as an Integer.
     */
    public String getRequestType() {
        return this.requestType;
    }

    /**
     * Kept apart from modifiedDate, startDate and endDate; nothing here derives one from another.
     */
    public Date getSortDate() {
        return this.sortDate;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public String getStatus() {
        return this.status;
    }

    /**
     * Boxed here, unlike the primitive int status id in Request, so it can be null.
     */
    public Integer getStatusId() {
        return this.statusId;
    }

    public String getStatusTypeDescription() {
        return this.statusTypeDescription;
    }

    private Boolean isRead;

    /**
     * Stored beside currentActorId with no check that the two differ.
     */
    private Integer lastActorId;

    private Date modifiedDate;

    private Integer opportunityId;

    private String requestType;

    private Date sortDate;

    private Date startDate;

    private String status;

    private Integer statusId;

    private String statusTypeDescription;

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setCurrentActorId(Integer currentActorId) {
        this.currentActorId = currentActorId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setHId(String hId) {
        this.hId = hId;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public void setLastActorId(Integer lastActorId) {
        this.lastActorId = lastActorId;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setOpportunityId(Integer opportunityId) {
        this.opportunityId = opportunityId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setSortDate(Date sortDate) {
        this.sortDate = sortDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }

    public void setStatusTypeDescription(String statusTypeDescription) {
        this.statusTypeDescription = statusTypeDescription;
    }
}
