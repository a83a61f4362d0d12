/*
 * Holds one lost-opportunity row: a code and description together with the account they belong to.
 * Only the setters carry @JsonProperty, so Jackson reads the capitalised names from input. The
 * @Key fields serve the Google HTTP client parser under their own names, and unknown properties
 * are ignored.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.opportunity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OpportunityLostListItemData {
	@Key private String code;
	@Key private String description;
	@Key private String accountId;
	@Key private String accountName;
	
	public String getAccountID() { return this.accountId; }
	
	public String getAccountName() { return this.accountName; }
	
	public String getCode() { return this.code; }
	
	public String getDescription() { return this.description; }
	
	@JsonProperty("AccountID")
	public void setAccountID(String accountId) { this.accountId = accountId; }
	
	@JsonProperty("AccountName")
	public void setAccountName(String accountName) { this.accountName = accountName; }
	
	@JsonProperty("Code")
	public void setCode(String code) { this.code = code; }

	@JsonProperty("Description")
	public void setDescription(String description) { this.description = description; }

}
