/*
 * A mutable record for one opportunity: owner, status, amount and currency, account details, loss
 * details, a related request and several dates. Some date fields have String setters that pass the
 * text through Utilities.parseJsonDate; others accept only a Date. Nothing links related fields,
 * such as the request id and the request object, or the lost date and the status.
 */
package com.selvarel.synergy.core.model.opportunity;

import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.workflow.Request;

import java.util.Date;

public class Opportunity {
	/**
	 * The id is an int here, while OpportunityListItem keeps its id as a String.
	 */
	private int id;
	private String name;
	private String description;
	private String ownerID;
	private String ownerFullName;
	private String status;
	private String remarks;
	private String stageDescription;
	/**
	 * A float is binary floating point, so amounts such as 0.1 are not stored exactly.
	 */
	private float amount;
	private String currency;
	private Date endDate;
	private Date wonDate;
	private Date lostDate;
	private String lostReason;
	private String lostReasonDescription;
	private String lostTo;
	private String lostToName;
	/**
	 * requestID and request are stored separately, and setting one does not update the other.
	 */
	private String requestID;
	private Request request;
	private String accountId;
	private String accountName;
	private String accountType;
	private Date followUpDate;
	/**
	 * Defaults to false until set.
	 */
	private boolean myOpportunity;
	
	public String getAccountId() {
		return accountId;
	}
	
	public String getAccountName() {
		return accountName;
	}
	
	public String getAccountType() {
		return accountType;
	}
	
	public float getAmount() {
		return amount;
	}
	
	public String getCurrency() {
		return currency;
	}
	
	public String getDescription() {
		return description;
	}
	
	public Date getEndDate() {
		return endDate;
	}
	
	public Date getFollowUpDate() {
		return followUpDate;
	}
	
	public int getId() {
		return id;
	}
	
	public Date getLostDate() {
		return lostDate;
	}
	
	public String getLostReason() {
		return lostReason;
	}

	public String getLostReasonDescription() {
		return lostReasonDescription;
	}

	public String getLostTo() {
		return lostTo;
	}
	
	public String getLostToName() {
		return lostToName;
	}
	
	public String getName() {
		return name;
	}
	
	public String getOwnerFullName() {
		return ownerFullName;
	}
	
	public String getOwnerID() {
		return ownerID;
	}
	
	public String getRemarks() {
		return remarks;
	}
	
	public Request getRequest() {
		return request;
	}
	
	public String getRequestID() {
		return requestID;
	}
	
	public String getStageDescription() {
		return stageDescription;
	}

	public String getStatus() {
		return status;
	}
	
	public Date getWonDate() {
		return wonDate;
	}
	
	public boolean isMyOpportunity() {
		return myOpportunity;
	}
	
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	
	public void setAmount(float amount) {
		this.amount = amount;
	}
	
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * The String overloads parse their text through Utilities.parseJsonDate, while the Date
	 * overloads store the value as given. A bare null literal passed to setEndDate does not
	 * compile because both overloads match; cast it to String or Date first.
	 */
	public void setEndDate(String stringDate) {
		this.endDate = Utilities.parseJsonDate(stringDate);
	}
	
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	
	public void setFollowUpDate(String stringDate) {
		this.followUpDate = Utilities.parseJsonDate(stringDate);
	}
	
	public void setFollowUpDate(Date followUpDate) {
		this.followUpDate = followUpDate;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * The lost date can only be set from text.
	 */
	public void setLostDate(String stringDate) {
		this.lostDate = Utilities.parseJsonDate(stringDate);
	}
	
	public void setLostReason(String lostReason) {
		this.lostReason = lostReason;
	}
	
	public void setLostReasonDescription(String lostReasonDescription) {
		this.lostReasonDescription = lostReasonDescription;
	}
	
	public void setLostTo(String lostTo) {
		this.lostTo = lostTo;
	}
	
	public void setLostToName(String lostToName) {
		this.lostToName = lostToName;
	}
	
	public void setMyOpportunity(boolean myOpportunity) {
		this.myOpportunity = myOpportunity;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setOwnerFullName(String ownerFullName) {
		this.ownerFullName = ownerFullName;
	}
	
	public void setOwnerID(String ownerID) {
		this.ownerID = ownerID;
	}
	
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	
	public void setRequest(Request request) {
		this.request = request;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}
	
	public void setStageDescription(String stageDescription) {
		this.stageDescription = stageDescription;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * The won date, by contrast, accepts only a Date.
	 */
	public void setWonDate(Date wonDate) {
		this.wonDate = wonDate;
	}
}
