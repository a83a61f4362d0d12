/*
 * Holds one workflow request as loaded for display or editing: ids and type, status, audit data of
 * the last change, flags, and RequestProperty objects for the description, both remarks, the
 * attachments and a list of further properties, plus its actions and stages. The three lists are
 * final and created in the constructor, so callers fill them through the getters. revertProperties
 * calls revertToOriginal on the description, both remarks and every listed property. Edits made
 * through setValue are thereby undone back to the values last given via setOriginalValue.
 */
package com.selvarel.synergy.core.model.workflow;

import java.util.ArrayList;
import java.util.List;

public class Request {
    private int statusId;

    private boolean useInSalesBudget;

    /**
     * Read through isNew and written through setIsNew.
     */
    private boolean newFlag;
    private boolean rejected;
    private boolean completed;

    /**
     * Set on its own through setCurrentStage; nothing here checks that it is one of the entries in
     * stages.
     */
    private Stage currentStage;

    public boolean getRequestCommentsFreezed() {
        return requestCommentsFreezed;
    }

    /**
     * The modification time is kept as text and is not parsed here.
     */
    public String getModified() {
        return this.modified;
    }

    private boolean requestCommentsFreezed;

    public Integer getModifier() {
        return this.modifier;
    }

    public String getModifierName() {
        return this.modifierName;
    }

    /**
     * Boxed, so the count is null until set; unboxing it before then throws NullPointerException.
     */
    public Integer getRequestAttachmentCount() {
        return this.requestAttachmentCount;
    }

    /**
     * Returns the live list, so anything a caller adds or removes changes this request.
     */
    public List<Action> getActions() {
        return this.actions;
    }

    public List<Stage> getStages() {
        return this.stages;
    }

    public RequestProperty getAttachments() {
        return this.attachments;
    }

    public Stage getCurrentStage() {
        return this.currentStage;
    }

    public RequestProperty getDescription() {
        return this.description;
    }

    public RequestProperty getRequestRemarks() {
        return this.remarks;
    }

    public List<RequestProperty> getRequestProperties() {
        return this.requestProperties;
    }

    /**
     * The getter spells the name getRequestID while the setter is setRequestId; both use the
     * requestId field.
     */
    public String getRequestID() {
        return this.requestId;
    }

    public Integer getRequestNumber() {
        return this.requestNumber;
    }

    public Integer getRequestType() {
        return this.requestType;
    }

    public RequestProperty getWorkflowRemarks() {
        return this.workflowRemarks;
    }

    public String getStatus() {
        return this.status;
    }

    /**
     * A primitive int, so it reads 0 until set, while the status text beside it stays null.
     */
    public int getStatusID() {
        return this.statusId;
    }

    public String getRequestTypeDescription() {
        return this.requestTypeDescription;
    }

    public boolean getUseInCalendar() {
        return this.useInCalendar;
    }

    private boolean useInCalendar;

    public boolean getWorkflowCommentsFreezed() {
        return this.workflowCommentsFreezed;
    }

    public boolean getUseMultiLine() {
        return this.useMultiLine;
    }

    public boolean getUseTimestamp() {
        return this.useTimestamp;
    }

    public boolean getUseInSalesBudget() {
        return this.useInSalesBudget;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public boolean isNew() {
        return this.newFlag;
    }

    public boolean isRejected() {
        return this.rejected;
    }

    /**
     * All three lists start empty and are never replaced. The single RequestProperty fields stay
     * null until set, and revertProperties checks each of them for null.
     */
    public Request() {
        this.requestProperties = new ArrayList();
        this.actions = new ArrayList<Action>();
        this.stages = new ArrayList<Stage>();
    }

    /**
     * Does not touch the attachments property, the flags or the status. Each property it reverts
     * also reverts its own related property.
     */
    public void revertProperties() {
        if(this.description != null) {
            this.description.revertToOriginal();
        }
        if(this.remarks != null) {
            this.remarks.revertToOriginal();
        }
        if(this.workflowRemarks != null) {
            this.workflowRemarks.revertToOriginal();
        }

        // Every element is dereferenced, so a null entry in the list throws NullPointerException.
        if(this.requestProperties != null) {
            for(RequestProperty property : this.requestProperties) {
                property.revertToOriginal();
            }
        }
    }

    public void setAttachments(RequestProperty attachments) {
        this.attachments = attachments;
    }

    public void setCurrentStage(Stage currentStage) {
        this.currentStage = currentStage;
    }

    public void setDescription(RequestProperty value) {
        this.description = value;
    }

    public void setIsCompleted(boolean value) {
        this.completed = value;
    }

    public void setIsNew(boolean value) {
        this.newFlag = value;
    }

    public void setIsRejected(boolean value) {
        this.rejected = value;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setModifier(Integer modifier) {
        this.modifier = modifier;
    }

    public void setModifierName(String modifierName) {
        this.modifierName = modifierName;
    }

    public void setRequestAttachmentCount(Integer requestAttachmentCount) {
        this.requestAttachmentCount = requestAttachmentCount;
    }

    public void setRequestCommentsFreezed(boolean flag) {
        this.requestCommentsFreezed = flag;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestNumber(Integer requestNumber) {
        this.requestNumber = requestNumber;
    }

    public void setRequestRemarks(RequestProperty remarks) {
        this.remarks = remarks;
    }

    public void setRequestType(Integer requestType) {
        this.requestType = requestType;
    }

    public void setRequestTypeDescription(String description) {
        this.requestTypeDescription = description;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusID(int statusId) {
        this.statusId = statusId;
    }

    public void setUseInCalendar(boolean useInCalendar) {
        this.useInCalendar = useInCalendar;
    }

    public void setUseInSalesBudget(boolean useInSalesBudget) {
        this.useInSalesBudget = useInSalesBudget;
    }

    public void setUseMultiLine(boolean flag) {
        this.useMultiLine = flag;
    }

    public void setUseTimestamp(boolean flag) {
        this.useTimestamp = flag;
    }

    public void setWorkflowCommentsFreezed(boolean flag) {
        this.workflowCommentsFreezed = flag;
    }

    public void setWorkflowRemarks(RequestProperty workflowRemarks) {
        this.workflowRemarks = workflowRemarks;
    }

    /**
     * Not reverted by revertProperties, unlike the description and both remarks.
     */
    private RequestProperty attachments;

    private RequestProperty description;

    private RequestProperty remarks;

    private String modified;

    private Integer modifier;

    private String modifierName;

    private Integer requestAttachmentCount;

    private String requestId;

    private Integer requestNumber;

    private Integer requestType;

    private String status;

    private String requestTypeDescription;

    private boolean useMultiLine;

    private boolean useTimestamp;

    /**
     * Final lists with no setters; callers fill them through getActions, getStages and
     * getRequestProperties.
     */
    private final List<Action> actions;

    private final List<Stage> stages;

    private final List<RequestProperty> requestProperties;

    private boolean workflowCommentsFreezed;

    private RequestProperty workflowRemarks;
}
