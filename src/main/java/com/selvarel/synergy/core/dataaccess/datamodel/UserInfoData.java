/*
 * Holds a user's full name, ResID, job description, language and time zone under capitalised JSON
 * keys, ignoring unknown keys; an error text can be kept through the base model.
 */
package com.selvarel.synergy.core.dataaccess.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * User info data model class.
 *
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class UserInfoData extends BaseDataModel {
	
	@Key
	private String fullName;
	
	@Key
	private String resId;
	
	@Key
	private String jobDescription;
	
	@Key
	private String language;
	
	@Key
	private int timeZone;
	
	@JsonProperty("FullName")
	public String getFullName() {
		return this.fullName;
	}
	
	@JsonProperty("JobDescription")
	public String getJobDescription() {
		return this.jobDescription;
	}
	
	@JsonProperty("Language")
	public String getLanguage() {
		return this.language;
	}
	
	@JsonProperty("ResID")
	public String getResID() {
		return this.resId;
	}

	/**
	 * The JSON key is Timezone with a lower-case z, and a missing value leaves 0.
	 */
	@JsonProperty("Timezone")
	public int getTimeZone() {
		return this.timeZone;
	}
	
	@JsonProperty("FullName")
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
	/**
	 * The unannotated setters take their JSON key from the matching annotated getter, since
	 * Jackson groups accessors by property name.
	 */
	public void setJobDescription(String jobDescription) {
		this.jobDescription = jobDescription;
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}
	
	@JsonProperty("ResID")
	public void setResID(String resId) {
		this.resId = resId;
	}

	public void setTimeZone(int timeZone) {
		this.timeZone = timeZone;
	}
}
