/*
 * Holds one row of an opportunity list. The Google HTTP client parser binds it through the @Key
 * field names, and Jackson binds it through the @JsonProperty names, which here sit on both
 * getters and setters. Several accessor names differ from the JSON and field names, so the
 * annotations, not the method names, decide the mapping. It does not extend BaseDataModel and
 * carries no error state; that lives on the enclosing list.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.opportunity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OpportunityListItemData {
	@Key private String opportunityId;
	@Key private String requestId;
	@Key private String description;
	@Key private String stageDescription;
	@Key private String accountName;
	@Key private String plannedEndDate;
	@Key private String followUpDate;
	/**
	 * This is a primitive float, so a missing amount reads as 0.
	 */
	@Key private float amount;
	@Key private String currencyCode; 
	@Key private String ownerName;
	@Key private String dealStatus;
	
	@JsonProperty("AccountName")
	public String getAccountName() { return this.accountName; }

	@JsonProperty("Amount") 
	public float getAmount() { return this.amount; }
	
	/**
	 * The method is getCurrency, but the JSON name is "CurrencyCode" and the field is
	 * currencyCode. Renaming the method leaves the JSON name unchanged as long as the annotation
	 * stays.
	 */
	@JsonProperty("CurrencyCode")
	public String getCurrency() { return this.currencyCode; }

	@JsonProperty("DealStatus")
	public String getDealStatus() { return this.dealStatus; }

	@JsonProperty("FollowUpDate") 
	public String getFollowUpDate() { return this.followUpDate; }

	@JsonProperty("OpportunityID")
	public String getID() { return this.opportunityId; }

	/**
	 * The description is exposed as getName and setName, so code asking for a name gets the
	 * "Description" value.
	 */
	@JsonProperty("Description") 
	public String getName() { return this.description; }

	@JsonProperty("OwnerName") 
	public String getOwnerName() {  return this.ownerName; }

	@JsonProperty("PlannedEndDate") 
	public String getPlannedEndDate() { return this.plannedEndDate; }

	@JsonProperty("RequestID")
	public String getRequestID() { return this.requestId; }

	/**
	 * Likewise getStage and setStage map to "StageDescription", and getID and setID map to
	 * "OpportunityID" rather than to a plain "ID".
	 */
	@JsonProperty("StageDescription")
	public String getStage() { return this.stageDescription; }

	@JsonProperty("AccountName")
	public void setAccountName(String accountName) { this.accountName = accountName; }

	@JsonProperty("Amount") 
	public void setAmount(float amount) { this.amount = amount; }

	@JsonProperty("CurrencyCode")
	public void setCurrency(String currencyCode) { this.currencyCode = currencyCode; }

	@JsonProperty("DealStatus")
	public void setDealStatus(String dealStatus) { this.dealStatus = dealStatus; }

	@JsonProperty("FollowUpDate") 
	public void setFollowUpDate(String followUpDate) { this.followUpDate = followUpDate; }

	@JsonProperty("OpportunityID")
	public void setID(String opportunityId) { this.opportunityId = opportunityId; }

	@JsonProperty("Description") 
	public void setName(String description) { this.description = description; }

	@JsonProperty("OwnerName") 
	public void setOwnerName(String ownerName) {  this.ownerName = ownerName; }

	@JsonProperty("PlannedEndDate") 
	public void setPlannedEndDate(String plannedEndDate) { this.plannedEndDate = plannedEndDate; }

	@JsonProperty("RequestID")
	public void setRequestID(String requestId) { this.requestId = requestId; }

	@JsonProperty("StageDescription")
	public void setStage(String stageDescription) { this.stageDescription = stageDescription; }
}
