/*
 * Adds description, parent, configuration header, serial number and job header values for one
 * configuration node to MainConfigurationNodeData. Each value is bound to a PascalCase JSON name
 * through paired getter and setter annotations for Jackson, and is also marked @Key for the Google
 * HTTP client parser; unknown JSON properties are ignored.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigurationNodeData extends MainConfigurationNodeData{

	/**
	 * These fields are package-private, so classes in this package can set them directly without
	 * going through the setters.
	 */
	@Key
	String description;
	/**
	 * Kept as a plain string; nothing here checks that it refers to another node.
	 */
	@Key
	String parentId;
	@Key
	String configurationHeaderId;
	@Key
	String serialNumber;
	@Key
	String serialNumberId;
	@Key
	String jobHeaderId;

	@JsonProperty ("ConfigurationHeaderID")
	public String getConfigurationHeaderId() {
		return configurationHeaderId;
	}

	@JsonProperty ("Description")
	public String getDescription() {
		return description;
	}

	@JsonProperty ("JobHeaderID")
	public String getJobHeaderId() {
		return jobHeaderId;
	}

	@JsonProperty ("ParentID")
	public String getParentId() {
		return parentId;
	}

	@JsonProperty ("SerialNumber")
	public String getSerialNumber() {
		return serialNumber;
	}

	@JsonProperty ("SerialNumberID")
	public String getSerialNumberId() {
		return serialNumberId;
	}

	@JsonProperty ("ConfigurationHeaderID")
	public void setConfigurationHeaderId(String configurationHeaderId) {
		this.configurationHeaderId = configurationHeaderId;
	}

	@JsonProperty ("Description")
	public void setDescription(String description) {
		this.description = description;
	}

	@JsonProperty ("JobHeaderID")
	public void setJobHeaderId(String jobHeaderId) {
		this.jobHeaderId = jobHeaderId;
	}

	@JsonProperty ("ParentID")
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@JsonProperty ("SerialNumber")
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	@JsonProperty ("SerialNumberID")
	public void setSerialNumberId(String serialNumberId) {
		this.serialNumberId = serialNumberId;
	}

}
