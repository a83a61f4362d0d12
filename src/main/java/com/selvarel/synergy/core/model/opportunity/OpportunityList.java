/*
 * Wraps a list of Opportunity; since no setter or constructor fills it, a plain new instance
 * returns null.
 */
package com.selvarel.synergy.core.model.opportunity;

import java.util.List;

public class OpportunityList {
	private List<Opportunity> opportunityList;
	
	public List<Opportunity> getOpportunityList() {
		return opportunityList;
	}
}
