/*
 * Holds server settings read from JSON: company and division identifiers, server version and minor
 * version, and flags for offline field service, the service engineer role, PIN enforcement and
 * push. Jackson reads and writes them through the annotated accessors and skips unknown keys,
 * while the @Key fields give the Google client its own mapping under the Java field names.
 */
package com.selvarel.synergy.core.dataaccess.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Server info data model class.
 *
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ServerInfoData extends BaseDataModel {
	
	@Key
	private String companyGuid;
	
	@Key
	private String divisionGuid;
	
	@Key
	private boolean enableFieldServiceOffline;
	
	/**
	 * Jackson maps this flag to IsServiceEngineer, through isServiceEngineer and
	 * setServiceEngineer.
	 */
	@Key
	private boolean serviceEngineer;
	
	@Key
	private boolean pinEnforced;
	
	@Key
	private boolean pushEnabled;
	
	@Key
	private String serverVersion;
	
	/**
	 * Paired with the JSON key ServerVersionMinor, not MinorVersion.
	 */
	@Key
	private String minorVersion;
	
	@JsonProperty("CompanyGuid")
	public String getCompanyGuid() {
		return this.companyGuid;
	}
	
	@JsonProperty("DivisionGuid")
	public String getDivisionGuid() {
		return this.divisionGuid;
	}
	
	@JsonProperty("ServerVersionMinor")
	public String getMinorVersion() {
		return this.minorVersion;
	}

	/**
	 * Absent flags read as false, since the booleans are primitives.
	 */
	@JsonProperty("PINEnforced")
	public boolean getPINEnforced() {
		return this.pinEnforced;
	}
	
	@JsonProperty("PushEnabled")
	public boolean getPushEnabled() {
		return this.pushEnabled;
	}
	
	@JsonProperty("ServerVersion")
	public String getServerVersion() {
		return this.serverVersion;
	}
	
	@JsonProperty("EnableFieldServiceOffline")
	public boolean isEnableFieldServiceOffline() {
		return this.enableFieldServiceOffline;
	}
	
	@JsonProperty("IsServiceEngineer")
	public boolean isServiceEngineer() {
		return this.serviceEngineer;
	}
	
	@JsonProperty("CompanyGuid")
	public void setCompanyGuid(String companyGuid) {
		this.companyGuid = companyGuid;
	}
	
	@JsonProperty("DivisionGuid")
	public void setDivisionGuid(String divisionGuid) {
		this.divisionGuid = divisionGuid;
	}

	@JsonProperty("EnableFieldServiceOffline")
	public void setEnableFieldServiceOffline(boolean enableFieldServiceOffline) {
		this.enableFieldServiceOffline = enableFieldServiceOffline;
	}
	
	@JsonProperty("ServerVersionMinor")
	public void setMinorVersion(String minorVersion) {
		this.minorVersion = minorVersion;
	}
	
	@JsonProperty("PINEnforced")
	public void setPINEnforced(boolean pinEnforced) {
		this.pinEnforced = pinEnforced;
	}
	
	@JsonProperty("PushEnabled")
	public void setPushEnabled(boolean pushEnabled) {
		this.pushEnabled = pushEnabled;
	}
	
	@JsonProperty("ServerVersion")
	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}
	
	@JsonProperty("IsServiceEngineer")
	public void setServiceEngineer(boolean serviceEngineer) {
		this.serviceEngineer = serviceEngineer;
	}	
}
