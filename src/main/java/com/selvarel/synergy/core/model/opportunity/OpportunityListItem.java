/*
 * A lighter per-row record for an opportunity, holding text fields, a float amount and two dates.
 * The date setters accept only text and convert it through Utilities.parseJsonDate, while the
 * getters return Date. Because of this, a Date cannot be copied from another item with a get
 * followed by a set.
 */
package com.selvarel.synergy.core.model.opportunity;

import com.selvarel.synergy.core.helpers.Utilities;

import java.util.Date;

public class OpportunityListItem {
	
	private String id;
	private String requestID;
	private String name;
	private String accountName;
	private Date followUpDate;
	private String stage;
	private Date plannedEndDate;
	private float amount;
	private String currency;
	private String ownerName;
	private String dealStatus;
	
	public String getAccountName() {
		return accountName;
	}
	
	public float getAmount() {
		return amount;
	}
	
	public String getCurrency() {
		return currency;
	}
	
	public String getDealStatus() {
		return dealStatus;
	}
	
	public Date getFollowUpDate() {
		return followUpDate;
	}
	
	/**
	 * The accessors use upper-case ID, unlike getId on Opportunity.
	 */
	public String getID() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getOwnerName() {
		return ownerName;
	}
	
	public Date getPlannedEndDate() {
		return plannedEndDate;
	}
	
	public String getRequestID() {
		return requestID;
	}
	
	public String getStage() {
		return stage;
	}
	
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	
	public void setAmount(float amount) {
		this.amount = amount;
	}
	
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
	public void setDealStatus(String dealStatus) {
		this.dealStatus = dealStatus;
	}
	
	public void setFollowUpDate(String followUpDate) {
		this.followUpDate = Utilities.parseJsonDate(followUpDate);
	}
	
	public void setID(String id) {
		this.id = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	
	/**
	 * The stored value is whatever Utilities.parseJsonDate returns for this text.
	 */
	public void setPlannedEndDate(String plannedEndDate) {
		this.plannedEndDate = Utilities.parseJsonDate(plannedEndDate);
	}
	
	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}
	
	public void setStage(String stage) {
		this.stage = stage;
	}
}
