/*
 * Holds one group of summary rows: a category description plus the list of SummaryItem entries
 * under it, both stored and returned as the given references.
 */
package com.selvarel.synergy.core.model.workflow;

import java.util.List;

public class SummaryCategory {
	
	private List<SummaryItem> summaryItemsInCategory;
	private String categoryDescription;
	
	public String getCategoryDescription() {
		return categoryDescription;
	}
	public List<SummaryItem> getSummaryItemsInCategory() {
		return summaryItemsInCategory;
	}
	public void setCategoryDescription(String categoryDescription) {
		this.categoryDescription = categoryDescription;
	}
	public void setSummaryItemsInCategory(List<SummaryItem> summaryItemsInCategory) {
		this.summaryItemsInCategory = summaryItemsInCategory;
	}
	
}
