/*
 * Holds a flat, mutable record of account, contact, address, configuration, job, request, resource
 * and service values, read and written by two JSON libraries. Jackson uses the annotated
 * accessors, whose @JsonProperty strings fix the PascalCase keys. The Google HTTP client parser
 * uses the private @Key fields by reflection, taking each field name as the key. Unknown JSON
 * properties are ignored on Jackson reads, so extra incoming keys do not fail parsing. No method
 * computes, validates or links values.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Data Model Class representing the properties of a MainCard.
 *
 * Note that the properties are referenced by the Synergy naming convention, using PascalCase.
 *
 * @Key annotation used for reflection based Google JSON serialization and deserialization.
 * @JsonProperty("Name") annotation used for Jackson based JSON serialization and deserialization. Jackson will look for getter (when serializing)
 *                           and constructor/setters (when deserializing) containing this annotation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MainCardData extends BaseDataModel {
	
	/**
	 * Getters hand back the stored field, and Jackson serializes through them. The JSON value type
	 * for each key is therefore this return type, so RequestHID is written as a number and
	 * RequestID as a string.
	 */
	@JsonProperty("AccountContactID")
	public String getAccountContactID() {
		return AccountContactID;
	}

	@JsonProperty("AccountContactName")
	public String getAccountContactName() {
		return AccountContactName;
	}
	
	@JsonProperty("AccountID")
	public String getAccountID() {
		return AccountID;
	}
	
	@JsonProperty("AccountName")
	public String getAccountName() {
		return AccountName;
	}
	
	@JsonProperty("ActivityTypeDescription")
	public String getActivityTypeDescription() {
		return ActivityTypeDescription;
	}
	
	@JsonProperty("AddressLine1")
	public String getAddressLine1() {
		return AddressLine1;
	}
	
	@JsonProperty("AddressLine2")
	public String getAddressLine2() {
		return AddressLine2;
	}
	
	/**
	 * The key is spelled Bedrnr exactly; the annotation, field name and setter must keep this
	 * spelling for both libraries to match it.
	 */
	@JsonProperty("Bedrnr")
	public String getBedrnr() {
		return Bedrnr;
	}
	
	@JsonProperty("City")
	public String getCity() {
		return City;
	}
	
	/**
	 * The configuration address and location are separate strings from AddressLine1, AddressLine2,
	 * City and ZipCode, and nothing here copies one set into the other.
	 */
	@JsonProperty("ConfigurationAddress")
	public String getConfigurationAddress() {
		return ConfigurationAddress;
	}
	
	@JsonProperty("ConfigurationDescription")
	public String getConfigurationDescription() {
		return ConfigurationDescription;
	}
	
	@JsonProperty("ConfigurationHeaderDescription")
	public String getConfigurationHeaderDescription() {
		return ConfigurationHeaderDescription;
	}
	
	/**
	 * ConfigurationHeaderID and ConfigurationID are independent strings, and no parent–child check
	 * is made.
	 */
	@JsonProperty("ConfigurationHeaderID")
	public String getConfigurationHeaderID() {
		return ConfigurationHeaderID;
	}
	
	@JsonProperty("ConfigurationID")
	public String getConfigurationID() {
		return ConfigurationID;
	}
	
	@JsonProperty("ConfigurationLocation")
	public String getConfigurationLocation() {
		return ConfigurationLocation;
	}
	
	/**
	 * Stored as a string, so spaces and a leading plus or zero are kept as received.
	 */
	@JsonProperty("ContactPhone")
	public String getContactPhone() {
		return ContactPhone;
	}
	
	/**
	 * StartDate and EndDate are raw strings with no parsing or ordering check, and they use the
	 * same keys and type as in JobLineData.
	 */
	@JsonProperty("EndDate")
	public String getEndDate() {
		return EndDate;
	}
	
	@JsonProperty("JobDetailID")
	public String getJobDetailID() {
		return JobDetailID;
	}
	
	@JsonProperty("JobDetailRemarks")
	public String getJobDetailRemarks() {
		return JobDetailRemarks;
	}
	
	/**
	 * The key is JobHeaderID here but JobHeader in JobLineData, so code moving values between the
	 * two must map the names by hand.
	 */
	@JsonProperty("JobHeaderID")
	public String getJobHeaderID() {
		return JobHeaderID;
	}
	
	/**
	 * LineReference, PlanningID and WarehouseCode have the same key and type as in JobLineData.
	 */
	@JsonProperty("LineReference")
	public String getLineReference() {
		return LineReference;
	}
	
	@JsonProperty("PlanningID")
	public String getPlanningID() {
		return PlanningID;
	}
	
	@JsonProperty("ProblemCode")
	public String getProblemCode() {
		return ProblemCode;
	}
	
	@JsonProperty("ProblemDescription")
	public String getProblemDescription() {
		return ProblemDescription;
	}
	
	/**
	 * Only a stored number, not counted from any list, so it stays 0 when the JSON omits it.
	 */
	@JsonProperty("RelatedJobsCount")
	public int getRelatedJobsCount() {
		return RelatedJobsCount;
	}
	
	@JsonProperty("RequestDescription")
	public String getRequestDescription() {
		return RequestDescription;
	}
	
	/**
	 * An int, unlike RequestID which is a string; the two are stored independently.
	 */
	@JsonProperty("RequestHID")
	public int getRequestHID() {
		return RequestHID;
	}
	
	@JsonProperty("RequestID")
	public String getRequestID() {
		return RequestID;
	}
	
	@JsonProperty("RequestRemarks")
	public String getRequestRemarks() {
		return RequestRemarks;
	}
	
	/**
	 * An int id kept beside the ResourceName string; nothing keeps the two in step.
	 */
	@JsonProperty("ResourceID")
	public int getResourceID() {
		return ResourceID;
	}
	
	@JsonProperty("ResourceName")
	public String getResourceName() {
		return ResourceName;
	}
	
	/**
	 * Only a description string; this class holds no serial number itself, unlike JobLineData.
	 */
	@JsonProperty("SerialNumberDescription")
	public String getSerialNumberDescription() {
		return SerialNumberDescription;
	}
	
	@JsonProperty("ServiceActivityID")
	public String getServiceActivityID() {
		return ServiceActivityID;
	}
	
	/**
	 * ServiceActivityID and ServiceItemID are separate string ids with no check linking them.
	 */
	@JsonProperty("ServiceItemID")
	public String getServiceItemID() {
		return ServiceItemID;
	}
	
	@JsonProperty("ServiceRemarks")
	public String getServiceRemarks() {
		return ServiceRemarks;
	}
	
	
	@JsonProperty("StartDate")
	public String getStartDate() {
		return StartDate;
	}
	
	@JsonProperty("WarehouseCode")
	public String getWarehouseCode() {
		return WarehouseCode;
	}
	
	
	@JsonProperty("ZipCode")
	public String getZipCode() {
		return ZipCode;
	}
	
	/**
	 * Boolean getters here use the is prefix, but the annotation fixes the key, and a missing
	 * value reads as false.
	 */
	@JsonProperty("ActualRealization")
	public boolean isActualRealization() {
		return ActualRealization;
	}
	
	/**
	 * Only reports the flag. No setter in this class consults it, so all properties stay writable
	 * when it is true.
	 */
	@JsonProperty("ReadOnly")
	public boolean isReadOnly() {
		return ReadOnly;
	}	

	@JsonProperty("Signed")
	public boolean isSigned() {
		return Signed;
	}	
	
	
	/**
	 * Setters store the argument as given, with no null, format or length check, and Jackson calls
	 * them for each matching key.
	 */
	@JsonProperty("AccountContactID")
	public void setAccountContactID(String accountContactID) {
		// Works without this. because the parameter name differs from the field in case. A
		// parameter named AccountContactID would shadow the field and assign it to itself.
		AccountContactID = accountContactID;
	}
	
	/**
	 * The account contact's name and id are stored separately, as are AccountID and AccountName.
	 */
	@JsonProperty("AccountContactName")
	public void setAccountContactName(String accountContactName) {
		this.AccountContactName = accountContactName;
	}
	
	@JsonProperty("AccountID")
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	
	@JsonProperty("AccountName")
	public void setAccountName(String accountName) {
		this.AccountName = accountName;
	}
	
	@JsonProperty("ActivityTypeDescription")
	public void setActivityTypeDescription(String activityTypeDescription) {
		this.ActivityTypeDescription = activityTypeDescription;
	}
	
	@JsonProperty("ActualRealization")
	public void setActualRealization(boolean actualRealization) {
		ActualRealization = actualRealization;
	}

	@JsonProperty("AddressLine1")
	public void setAddressLine1(String addressLine1) {
		this.AddressLine1 = addressLine1;
	}

	@JsonProperty("AddressLine2")
	public void setAddressLine2(String addressLine2) {
		this.AddressLine2 = addressLine2;
	}

	@JsonProperty("Bedrnr")
	public void setBedrnr(String bedrnr) {
		Bedrnr = bedrnr;
	}

	@JsonProperty("City")
	public void setCity(String city) {
		City = city;
	}

	@JsonProperty("ConfigurationAddress")
	public void setConfigurationAddress(String configurationAddress) {
		this.ConfigurationAddress = configurationAddress;
	}

	@JsonProperty("ConfigurationDescription")
	public void setConfigurationDescription(String configurationDescription) {
		this.ConfigurationDescription = configurationDescription;
	}

	@JsonProperty("ConfigurationHeaderDescription")
	public void setConfigurationHeaderDescription(String configurationHeaderDescription) {
		this.ConfigurationHeaderDescription = configurationHeaderDescription;
	}

	@JsonProperty("ConfigurationHeaderID")
	public void setConfigurationHeaderID(String configurationHeaderID) {
		ConfigurationHeaderID = configurationHeaderID;
	}

	@JsonProperty("ConfigurationID")
	public void setConfigurationID(String configurationID) {
		ConfigurationID = configurationID;
	}

	@JsonProperty("ConfigurationLocation")
	public void setConfigurationLocation(String configurationLocation) {
		this.ConfigurationLocation = configurationLocation;
	}

	@JsonProperty("ContactPhone")
	public void setContactPhone(String contactPhone) {
		ContactPhone = contactPhone;
	}

	@JsonProperty("EndDate")
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	@JsonProperty("JobDetailID")
	public void setJobDetailID(String jobDetailID) {
		this.JobDetailID = jobDetailID;
	}

	@JsonProperty("JobDetailRemarks")
	public void setJobDetailRemarks(String jobDetailRemarks) {
		this.JobDetailRemarks = jobDetailRemarks;
	}

	@JsonProperty("JobHeaderID")
	public void setJobHeaderID(String jobHeaderID) {
		JobHeaderID = jobHeaderID;
	}

	@JsonProperty("LineReference")
	public void setLineReference(String lineReference) {
		this.LineReference = lineReference;
	}

	
	@JsonProperty("PlanningID")
	public void setPlanningID(String planningID) {
		PlanningID = planningID;
	}
	
	/**
	 * ProblemCode and ProblemDescription are set separately, and no description is looked up from
	 * the code.
	 */
	@JsonProperty("ProblemCode")
	public void setProblemCode(String problemCode) {
		this.ProblemCode = problemCode;
	}	
	
	
	@JsonProperty("ProblemDescription")
	public void setProblemDescription(String problemDescription) {
		this.ProblemDescription = problemDescription;
	}
	
	
	@JsonProperty("ReadOnly")
	public void setReadOnly(boolean readOnly) {
		ReadOnly = readOnly;
	}
	
	@JsonProperty("RelatedJobsCount")
	public void setRelatedJobsCount(int relatedJobsCount) {
		this.RelatedJobsCount = relatedJobsCount;
	}
	
	
	@JsonProperty("RequestDescription")
	public void setRequestDescription(String requestDescription) {
		this.RequestDescription = requestDescription;
	}
	
	@JsonProperty("RequestHID")
	public void setRequestHID(int requestHID) {
		this.RequestHID = requestHID;
	}	
	
	
	@JsonProperty("RequestID")
	public void setRequestID(String requestID) {
		RequestID = requestID;
	}	
	
	/**
	 * RequestRemarks, JobDetailRemarks and ServiceRemarks are separate free-text strings; setting
	 * one leaves the others as they were.
	 */
	@JsonProperty("RequestRemarks")
	public void setRequestRemarks(String requestRemarks) {
		this.RequestRemarks = requestRemarks;
	}	
	
	
	@JsonProperty("ResourceID")
	public void setResourceID(int resourceID) {
		ResourceID = resourceID;
	}	
	
	@JsonProperty("ResourceName")
	public void setResourceName(String resourceName) {
		ResourceName = resourceName;
	}	

	
	@JsonProperty("SerialNumberDescription")
	public void setSerialNumberDescription(String serialNumberDescription) {
		SerialNumberDescription = serialNumberDescription;
	}	
	
	@JsonProperty("ServiceActivityID")
	public void setServiceActivityID(String serviceActivityID) {
		ServiceActivityID = serviceActivityID;
	}	
	
	@JsonProperty("ServiceItemID")
	public void setServiceItemID(String serviceItemID) {
		ServiceItemID = serviceItemID;
	}	
	
	
	@JsonProperty("ServiceRemarks")
	public void setServiceRemarks(String serviceRemarks) {
		this.ServiceRemarks = serviceRemarks;
	}

	/**
	 * Setting Signed does not touch ReadOnly or ActualRealization; each flag is independent.
	 */
	@JsonProperty("Signed")
	public void setSigned(boolean signed) {
		this.Signed = signed;
	}	
	
	
	@JsonProperty("StartDate")
	public void setStartDate(String startDate) {
		this.StartDate = startDate;
	}	
	
	
	@JsonProperty("WarehouseCode")
	public void setWarehouseCode(String warehouseCode) {
		this.WarehouseCode = warehouseCode;
	}
	
	@JsonProperty("ZipCode")
	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}



	@Key
    private String AccountContactID;

	@Key
    private String AccountContactName;

	@Key
    private String AccountID;

	@Key
    private String AccountName;

	@Key
    private String ActivityTypeDescription;

	/**
	 * Primitive fields start at false or 0, so a record parsed without these keys cannot be told
	 * from one that sent false or 0.
	 */
	@Key
    private boolean ActualRealization;

	@Key
    private String AddressLine1;

	@Key
    private String AddressLine2;

	@Key
    private String Bedrnr;

    @Key
    private String City;

	@Key
    private String ConfigurationAddress;
	
	@Key
    private String ConfigurationDescription;
	
	@Key
    private String ConfigurationHeaderDescription;

	@Key
    private String ConfigurationHeaderID;

	@Key
    private String ConfigurationID;

	@Key
    private String ConfigurationLocation;

    @Key
    private String ContactPhone;

	@Key
    private String EndDate;

	@Key
    private String JobDetailID;

	@Key
    private String JobDetailRemarks;

    @Key
    private String JobHeaderID;

    @Key
    private String LineReference;

    @Key
    private String PlanningID;

    @Key
    private String ProblemCode;

	@Key
    private String ProblemDescription;

	@Key
    private boolean ReadOnly;

	@Key
    private int RelatedJobsCount;

	@Key
    private String RequestDescription;

	@Key
    private int RequestHID;

	@Key
    private String RequestID;

	@Key
    private String RequestRemarks;

	@Key
    private int ResourceID;

	@Key
    private String ResourceName;

	@Key
    private String SerialNumberDescription;

	@Key
    private String ServiceActivityID;

	@Key
    private String ServiceItemID;

	@Key
    private String ServiceRemarks;

	@Key
    private boolean Signed;

	@Key
    private String StartDate;

	@Key
    private String WarehouseCode;

    /**
     * Kept as a string, so leading zeros and letters survive.
     */
    @Key
    private String ZipCode;

}
