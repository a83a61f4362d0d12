/*
 * Carries a duration both as a number and as a days-and-hours text, mapped to the JSON keys
 * Duration and DaysHours, with unknown keys skipped.
 */
package com.selvarel.synergy.core.dataaccess.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Duration data model class.
 *
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class DurationData extends BaseDataModel {

	/**
	 * Duration.
	 */
	@Key
	private double duration;
	
	/**
	 * Duration in days and hours.
	 */
	@Key
	private String daysHours;
	
	@JsonProperty("DaysHours")
	public String getDaysHours() {
		return daysHours;
	}
	
	/**
	 * Returns 0.0 when the JSON had no Duration, as the field is a primitive double.
	 */
	@JsonProperty("Duration")
	public double getDuration() {
		return duration;
	}

	@JsonProperty("DaysHours")
	public void setDaysHours(String daysHours) {
		this.daysHours = daysHours;
	}
	
	@JsonProperty("Duration")
	public void setDuration(double duration) {
		this.duration = duration;
	}
}
