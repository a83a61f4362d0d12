/*
 * Holds a balance amount with its unit and year, read from and written to JSON under the keys
 * Balance, Unit and Year through the annotated accessors; unknown JSON keys are skipped, and an
 * error text can travel with it through the base model.
 */
package com.selvarel.synergy.core.dataaccess.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Balance data model class.
 *
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class BalanceData extends BaseDataModel {

	/**
	 * Balance amount.
	 */	
	@Key
	private double balance;
	
	/**
	 * Unit for the balance.
	 */	
	@Key
	private String unit;
	
	/**
	 * Balance year.
	 */	
	@Key
	private Integer year;
	
	@JsonProperty("Balance")
	public double getBalance() {
		return this.balance;
	}
	
	@JsonProperty("Unit")
	public String getUnit() {
		return this.unit;
	}
	
	/**
	 * Year is boxed, so it stays null when the JSON has no Year, while a missing Balance leaves
	 * 0.0.
	 */
	@JsonProperty("Year")
	public Integer getYear() {
		return this.year;
	}
	
	@JsonProperty("Balance")
	public void setBalance(double balance) {
		this.balance = balance;
	}
	
	@JsonProperty("Unit")
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	@JsonProperty("Year")
	public void setYear(Integer year) {
		this.year = year;
	}
}
