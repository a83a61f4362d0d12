/*
 * Carries one row of summary data: a request type with its description and count, the category it
 * belongs to, and three Boolean flags. Every field is a boxed value read and written through plain
 * getters and setters, so any of them is null until set.
 */
package com.selvarel.synergy.core.model.workflow;

public class SummaryItem {
	
	private String categoryDescription;
	private String requestTypeDescription;
	/**
	 * Boxed Integer, so an unset type or count reads as null rather than zero, and unboxing it
	 * into an int would throw NullPointerException.
	 */
	private Integer requestType;
	private Integer countPerType;
	private Boolean isCategoryHeader;
	private Boolean isSalesCycleProcessRelated;
	private Boolean isSalesForecast;
	
	public String getCategoryDescription() {
		return categoryDescription;
	}
	public Integer getCountPerType() {
		return countPerType;
	}
	public Boolean getIsCategoryHeader() {
		return isCategoryHeader;
	}
	public Boolean getIsSalesCycleProcessRelated() {
		return isSalesCycleProcessRelated;
	}
	public Boolean getIsSalesForecast() {
		return isSalesForecast;
	}
	public Integer getRequestType() {
		return requestType;
	}
	public String getRequestTypeDescription() {
		return requestTypeDescription;
	}
	public void setCategoryDescription(String categoryDescription) {
		this.categoryDescription = categoryDescription;
	}
	public void setCountPerType(Integer countPerType) {
		this.countPerType = countPerType;
	}
	public void setIsCategoryHeader(Boolean isCategoryHeader) {
		this.isCategoryHeader = isCategoryHeader;
	}
	public void setIsSalesCycleProcessRelated(Boolean isSalesCycleProcessRelated) {
		this.isSalesCycleProcessRelated = isSalesCycleProcessRelated;
	}
	public void setIsSalesForecast(Boolean isSalesForecast) {
		this.isSalesForecast = isSalesForecast;
	}
	public void setRequestType(Integer requestType) {
		this.requestType = requestType;
	}
	public void setRequestTypeDescription(String requestTypeDescription) {
		this.requestTypeDescription = requestTypeDescription;
	}
	
}
