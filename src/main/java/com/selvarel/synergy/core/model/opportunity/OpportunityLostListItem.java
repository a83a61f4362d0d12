/*
 * A plain holder for four strings: a code, a description, an account id and an account name. It
 * has only getters and setters, with no validation and no derived values, so any of the four stays
 * null until set.
 */
package com.selvarel.synergy.core.model.opportunity;

public class OpportunityLostListItem {

	private String code;
	private String description;
	private String accountID;
	private String accountName;
	
	public String getAccountID() {
		return accountID;
	}
	
	public String getAccountName() {
		return accountName;
	}
	
	public String getCode() {
		return code;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}
	
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
}
