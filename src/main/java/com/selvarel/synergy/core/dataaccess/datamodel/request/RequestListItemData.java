/*
 * Holds one row of a request list from JSON, covering type, action, status, people, dates, account
 * and opportunity links, and several flags. Each accessor pair binds a capitalised JSON key, and
 * @Key binds the field under its own name for the Google HTTP client. Where the two names differ,
 * such as itemId against ID, the two parsers look for different keys. All flags are boxed Booleans
 * and all numbers boxed Integers, so any of them may be null; unknown keys are skipped and nulls
 * omitted on write.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RequestListItemData {

	@Key
	private Integer requestType;

	@Key
	private Integer action;

	/**
	 * Boxed, so an absent or null value stays null rather than false; using the getter's result
	 * directly in an if throws NullPointerException in that case.
	 */
	@Key
	private Boolean prepareDownloadPicture;

	@Key
	private Boolean isSalesForecast;

	@Key
	private Boolean isRead;

	@Key
	private Boolean isAppointment;

	@Key
	private String actionDescription;

	/**
	 * Typed as Object, so Jackson stores whatever the JSON held: a String, a Number, a Boolean, a
	 * Map, a List or null. Callers must check the runtime type before casting.
	 */
	@Key
	private Object opportunityID;

	@Key
	private String requestTypeDescription;

	@Key
	private Object accountID;

	/**
	 * The start date stays a raw string while endDate is an Object, so code reading both cannot
	 * assume endDate is a String.
	 */
	@Key
	private String startDate;

	/**
	 * lastActorID and currentActorId are separate Integers, and nothing here links them; either
	 * can be null.
	 */
	@Key
	private Integer lastActorID;

	@Key
	private String modifiedDate;

	@Key
	private Object messageIDPicture;

	@Key
	private String description;

	@Key
	private Integer personID;

	@Key
	private String itemId;

	@Key
	private Object accountName;

	@Key
	private Boolean isSalesCycleProcessRelated;

	/**
	 * Object-typed like accountID: a JSON string date arrives as a String and a JSON null as null.
	 */
	@Key
	private Object endDate;

	@Key
	private Object salesCycleProcessRelatedMode;

	/**
	 * Read from and written to the key StatusDescription, not StatusTypeDescription.
	 */
	@Key
	private String statusTypeDescription;

	/**
	 * Jackson binds this to CurrentActorID, with upper-case ID, which differs from the accessor
	 * names getCurrentActorId and setCurrentActorId.
	 */
	@Key
	private Integer currentActorId;

	@JsonProperty("AccountID")
	public Object getAccountID() {
		return accountID;
	}

	@JsonProperty("AccountName")
	public Object getAccountName() {
		return accountName;
	}

	@JsonProperty("Action")
	public Integer getAction() {
		return action;
	}

	@JsonProperty("ActionDescription")
	public String getActionDescription() {
		return actionDescription;
	}

	@JsonProperty("CurrentActorID")
	public Integer getCurrentActorId() {
		return currentActorId;
	}

	@JsonProperty("Description")
	public String getDescription() {
		return description;
	}

	@JsonProperty("EndDate")
	public Object getEndDate() {
		return endDate;
	}

	/**
	 * Returns the itemId field; the getter's name follows the JSON key, not the field.
	 */
	@JsonProperty("ID")
	public String getID() {
		return itemId;
	}

	@JsonProperty("IsAppointment")
	public Boolean getIsAppointment() {
		return isAppointment;
	}

	@JsonProperty("IsRead")
	public Boolean getIsRead() {
		return isRead;
	}

	@JsonProperty("IsSalesCycleProcessRelated")
	public Boolean getIsSalesCycleProcessRelated() {
		return isSalesCycleProcessRelated;
	}

	@JsonProperty("IsSalesForecast")
	public Boolean getIsSalesForecast() {
		return isSalesForecast;
	}

	@JsonProperty("LastActorID")
	public Integer getLastActorID() {
		return lastActorID;
	}

	@JsonProperty("MessageIDPicture")
	public Object getMessageIDPicture() {
		return messageIDPicture;
	}

	@JsonProperty("ModifiedDate")
	public String getModifiedDate() {
		return modifiedDate;
	}

	@JsonProperty("OpportunityID")
	public Object getOpportunityID() {
		return opportunityID;
	}

	@JsonProperty("PersonID")
	public Integer getPersonID() {
		return personID;
	}

	@JsonProperty("PrepareDownloadPicture")
	public Boolean getPrepareDownloadPicture() {
		return prepareDownloadPicture;
	}

	@JsonProperty("RequestType")
	public Integer getRequestType() {
		return requestType;
	}

	@JsonProperty("RequestTypeDescription")
	public String getRequestTypeDescription() {
		return requestTypeDescription;
	}

	@JsonProperty("SalesCycleProcessRelatedMode")
	public Object getSalesCycleProcessRelatedMode() {
		return salesCycleProcessRelatedMode;
	}

	@JsonProperty("StartDate")
	public String getStartDate() {
		return startDate;
	}

	@JsonProperty("StatusDescription")
	public String getStatusTypeDescription() {
		return statusTypeDescription;
	}

	@JsonProperty("AccountID")
	public void setAccountID(Object accountID) {
		this.accountID = accountID;
	}

	@JsonProperty("AccountName")
	public void setAccountName(Object accountName) {
		this.accountName = accountName;
	}

	@JsonProperty("Action")
	public void setAction(Integer action) {
		this.action = action;
	}

	@JsonProperty("ActionDescription")
	public void setActionDescription(String actionDescription) {
		this.actionDescription = actionDescription;
	}

	@JsonProperty("CurrentActorID")
	public void setCurrentActorId(Integer currentActorId) {
		this.currentActorId = currentActorId;
	}

	@JsonProperty("Description")
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Accepts any object, so code that sets this by hand can store a type Jackson would never
	 * produce from JSON.
	 */
	@JsonProperty("EndDate")
	public void setEndDate(Object endDate) {
		this.endDate = endDate;
	}

	@JsonProperty("ID")
	public void setID(String itemId) {
		this.itemId = itemId;
	}

	@JsonProperty("IsAppointment")
	public void setIsAppointment(Boolean isAppointment) {
		this.isAppointment = isAppointment;
	}

	@JsonProperty("IsRead")
	public void setIsRead(Boolean isRead) {
		this.isRead = isRead;
	}

	@JsonProperty("IsSalesCycleProcessRelated")
	public void setIsSalesCycleProcessRelated(Boolean isSalesCycleProcessRelated) {
		this.isSalesCycleProcessRelated = isSalesCycleProcessRelated;
	}

	@JsonProperty("IsSalesForecast")
	public void setIsSalesForecast(Boolean isSalesForecast) {
		this.isSalesForecast = isSalesForecast;
	}

	@JsonProperty("LastActorID")
	public void setLastActorID(Integer lastActorID) {
		this.lastActorID = lastActorID;
	}

	@JsonProperty("MessageIDPicture")
	public void setMessageIDPicture(Object messageIDPicture) {
		this.messageIDPicture = messageIDPicture;
	}

	@JsonProperty("ModifiedDate")
	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	@JsonProperty("OpportunityID")
	public void setOpportunityID(Object opportunityID) {
		this.opportunityID = opportunityID;
	}

	@JsonProperty("PersonID")
	public void setPersonID(Integer personID) {
		this.personID = personID;
	}

	@JsonProperty("PrepareDownloadPicture")
	public void setPrepareDownloadPicture(Boolean prepareDownloadPicture) {
		this.prepareDownloadPicture = prepareDownloadPicture;
	}

	@JsonProperty("RequestType")
	public void setRequestType(Integer requestType) {
		this.requestType = requestType;
	}

	@JsonProperty("RequestTypeDescription")
	public void setRequestTypeDescription(String requestTypeDescription) {
		this.requestTypeDescription = requestTypeDescription;
	}

	@JsonProperty("SalesCycleProcessRelatedMode")
	public void setSalesCycleProcessRelatedMode(Object salesCycleProcessRelatedMode) {
		this.salesCycleProcessRelatedMode = salesCycleProcessRelatedMode;
	}

	@JsonProperty("StartDate")
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	@JsonProperty("StatusDescription")
	public void setStatusTypeDescription(String statusTypeDescription) {
		this.statusTypeDescription = statusTypeDescription;
	}
}
