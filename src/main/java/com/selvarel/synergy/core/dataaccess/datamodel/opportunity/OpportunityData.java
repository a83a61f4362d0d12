/*
 * Holds the full detail of one opportunity as a bean bound by two JSON readers. The Google HTTP
 * client parser matches the @Key fields by their own names, and Jackson uses the capitalised names
 * set on the getters. Unknown properties are skipped instead of failing the read. Every value is a
 * String except the planned amount, so dates, status codes and identifiers pass through unparsed
 * and any formatting is left to the caller.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.opportunity;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OpportunityData extends BaseDataModel {
	@Key private String id;
	@Key private String stageDescription;
	@Key private String description;
	/**
	 * This and the other date fields below are raw text with no parsing, so no date format is
	 * enforced here.
	 */
	@Key private String plannedEndDate;
	@Key private String currency;
	/**
	 * This is a primitive float, so an absent amount reads as 0, just like a real zero. A float
	 * also holds only about seven significant digits, so 16777217 is stored as 16777216.
	 */
	@Key private float plannedAmountFc;
	/**
	 * The account and owner fields each pair an identifier with a display name, such as owner with
	 * ownerName. Each value is set independently, and nothing keeps a pair consistent.
	 */
	@Key private String accountId;
	@Key private String accountName;
	@Key private String accountType;		
	@Key private String owner;		
	@Key private String ownerName;		
	@Key private String dealStatus;		
	@Key private String remarks;		
	@Key private String dealLostDate;		
	@Key private String dealWonDate;		
	@Key private String followUpDate;		
	@Key private String activeRequestId;		
	/**
	 * The lost-reason and lost-to fields likewise pair a code with its text; they are plain
	 * values, set regardless of dealStatus.
	 */
	@Key private String lostReason;		
	@Key private String lostReasonDescription;		
	@Key private String lostTo;		
	@Key private String lostToName;		
	
	
	@JsonProperty("AccountID")
	public String getAccountID() { return this.accountId; }
	
	@JsonProperty("AccountName")
	public String getAccountName() { return this.accountName; }
	
	@JsonProperty("AccountType")
	public String getAccountType() { return this.accountType; }
	
	@JsonProperty("ActiveRequestID")
	public String getActiveRequestID() { return this.activeRequestId; }
	
	@JsonProperty("Currency")
	public String getCurrency() { return this.currency; }
	
	@JsonProperty("DealLostDate")
	public String getDealLostDate() { return this.dealLostDate; }
	
	@JsonProperty("DealStatus")
	public String getDealStatus() { return this.dealStatus; }
	
	@JsonProperty("DealWonDate")
	public String getDealWonDate() { return this.dealWonDate;	}
	
	@JsonProperty("Description")
	public String getDescription() { return this.description; }
	
	@JsonProperty("FollowUpDate")
	public String getFollowUpDate() { return this.followUpDate; }
	
	/**
	 * Each getter and setter pair must keep the same implied name, as getID and setID do here.
	 * Renaming only the setter, for example to setIdentifier, would leave it outside the "ID"
	 * property when reading.
	 */
	@JsonProperty("ID")
	public String getID() { return this.id; }
	
	@JsonProperty("LostReason")
	public String getLostReason() { return this.lostReason; }
	
	@JsonProperty("LostReasonDescription")
	public String getLostReasonDescription() { return this.lostReasonDescription; }
	
	@JsonProperty("LostTo")
	public String getLostTo() { return this.lostTo;	}
	
	@JsonProperty("LostToName")
	public String getLostToName() { return this.lostToName; }
	
	@JsonProperty("Owner")
	public String getOwner() { return this.owner; }
	
	@JsonProperty("OwnerName")
	public String getOwnerName() { return this.ownerName; }
	
	@JsonProperty("PlannedAmountFC")
	public float getPlannedAmountFC() { return this.plannedAmountFc; }
	
	@JsonProperty("PlannedEndDate")
	public String getPlannedEndDate() { return this.plannedEndDate; }
	
	@JsonProperty("Remarks")
	public String getRemarks() { return this.remarks; }
	
	@JsonProperty("StageDescription") 
	public String getStageDescription() { return this.stageDescription; }
	
	
	
	/**
	 * The setters carry no annotation of their own; they take their JSON names from the matching
	 * getters above.
	 */
	public void setAccountID(String accountId) { this.accountId = accountId; }
	
	public void setAccountName(String accountName) { this.accountName = accountName; }
	
	public void setAccountType(String accountType) { this.accountType = accountType; }
	
	public void setActiveRequestID(String activeRequestId) {this.activeRequestId = activeRequestId; }
	
	public void setCurrency(String currency) { this.currency = currency; }
	
	public void setDealLostDate(String dealLostDate) { this.dealLostDate = dealLostDate; }
	
	public void setDealStatus(String dealStatus) { this.dealStatus = dealStatus; }
	
	public void setDealWonDate(String dealWonDate) { this.dealWonDate = dealWonDate;	}
	
	public void setDescription(String description) { this.description = description; }
	
	public void setFollowUpDate(String followUpDate) { this.followUpDate = followUpDate; }
	
	public void setID(String id) { this.id = id; }
	
	public void setLostReason(String lostReason) { this.lostReason = lostReason; }
	
	public void setLostReasonDescription(String lostReasonDescription) { this.lostReasonDescription = lostReasonDescription; }
	
	public void setLostTo(String lostTo) { this.lostTo = lostTo; }
	
	public void setLostToName(String lostToName) { this.lostToName = lostToName; }
	
	public void setOwner(String owner) { this.owner = owner; }
	
	public void setOwnerName(String ownerName) { this.ownerName = ownerName; }
	
	public void setPlannedAmountFC(float plannedAmountFc) { this.plannedAmountFc = plannedAmountFc; }
	
	public void setPlannedEndDate(String plannedEndDate) { this.plannedEndDate = plannedEndDate; }
	
	public void setRemarks(String remarks) { this.remarks = remarks; }
	
	public void setStageDescription(String stageDescription) {  this.stageDescription = stageDescription; }

}
