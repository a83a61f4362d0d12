/*
 * Holds a request's header fields from JSON: identifiers, type, status, modifier and a set of
 * flags. Jackson maps each field through the capitalised key on its accessor pair, and @Key maps
 * the same field under its lower-case name for the Google HTTP client. The flags are primitive
 * booleans, so they read false when absent and are always written. The boxed Integer and String
 * fields stay null when absent, and NON_NULL leaves them out on write.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RequestHeaderData {

	/**
	 * Primitive flag: false until a setter runs, so getRequestCommentsFreezed can never return
	 * null.
	 */
	@Key
	private boolean requestCommentsFreezed;

	/**
	 * A string, unlike the numeric requestNumber, so ID comparisons go through String equality.
	 */
	@Key
	private String requestID;

	@Key
	private boolean useInCalendar;

	@Key
	private boolean useLine;

	/**
	 * Integer fields like this one are null when the JSON lacks them; unboxing the getter's result
	 * into int throws NullPointerException in that case.
	 */
	@Key
	private Integer modifier;

	@Key
	private Integer requestNumber;

	@Key
	private Integer requestType;

	@Key
	private String modifierName;

	@Key
	private Integer requestAttachmentCount;

	@Key
	private boolean useTimestamp;

	@Key
	private String status;

	@Key
	private String requestTypeDescription;

	@Key
	private boolean workflowCommentsFreezed;

	@Key
	private boolean useInSalesBudget;

	/**
	 * Raw timestamp text as received; not parsed or validated here.
	 */
	@Key
	private String modified;

	@Key
	private Integer statusID;

	@JsonProperty("Modified")
	public String getModified() {
		return modified;
	}

	@JsonProperty("Modifier")
	public Integer getModifier() {
		return modifier;
	}

	@JsonProperty("ModifierName")
	public String getModifierName() {
		return modifierName;
	}

	@JsonProperty("RequestAttachmentCount")
	public Integer getRequestAttachmentCount() {
		return requestAttachmentCount;
	}

	/**
	 * Returns the primitive flag, so it reads false both when the JSON sent false and when the key
	 * or its value was missing.
	 */
	@JsonProperty("RequestCommentsFreezed")
	public boolean getRequestCommentsFreezed() {
		return requestCommentsFreezed;
	}

	@JsonProperty("RequestID")
	public String getRequestID() {
		return requestID;
	}

	@JsonProperty("RequestNumber")
	public Integer getRequestNumber() {
		return requestNumber;
	}

	@JsonProperty("RequestType")
	public Integer getRequestType() {
		return requestType;
	}

	@JsonProperty("RequestTypeDescription")
	public String getRequestTypeDescription() {
		return requestTypeDescription;
	}

	@JsonProperty("Status")
	public String getStatus() {
		return status;
	}

	/**
	 * Numeric status code held alongside the Status text; the two are stored independently and
	 * nothing here keeps them consistent.
	 */
	@JsonProperty("StatusID")
	public Integer getStatusID() {
		return statusID;
	}

	@JsonProperty("UseInCalendar")
	public boolean getUseInCalendar() {
		return useInCalendar;
	}

	@JsonProperty("UseInSalesBudget")
	public boolean getUseInSalesBudget() {
		return useInSalesBudget;
	}

	@JsonProperty("UseLine")
	public boolean getUseLine() {
		return useLine;
	}

	@JsonProperty("UseTimestamp")
	public boolean getUseTimestamp() {
		return useTimestamp;
	}

	@JsonProperty("WorkflowCommentsFreezed")
	public boolean getWorkflowCommentsFreezed() {
		return workflowCommentsFreezed;
	}

	@JsonProperty("Modified")
	public void setModified(String modified) {
		this.modified = modified;
	}

	@JsonProperty("Modifier")
	public void setModifier(Integer modifier) {
		this.modifier = modifier;
	}

	@JsonProperty("ModifierName")
	public void setModifierName(String modifierName) {
		this.modifierName = modifierName;
	}

	@JsonProperty("RequestAttachmentCount")
	public void setRequestAttachmentCount(Integer requestAttachmentCount) {
		this.requestAttachmentCount = requestAttachmentCount;
	}

	/**
	 * Accepts Boolean for a primitive field. A null argument, such as from a JSON null, stores
	 * false.
	 */
	@JsonProperty("RequestCommentsFreezed")
	public void setRequestCommentsFreezed(Boolean value) {
		this.requestCommentsFreezed = value != null && value;
	}

	@JsonProperty("RequestID")
	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	@JsonProperty("RequestNumber")
	public void setRequestNumber(Integer requestNumber) {
		this.requestNumber = requestNumber;
	}

	@JsonProperty("RequestType")
	public void setRequestType(Integer requestType) {
		this.requestType = requestType;
	}

	@JsonProperty("RequestTypeDescription")
	public void setRequestTypeDescription(String requestTypeDescription) {
		this.requestTypeDescription = requestTypeDescription;
	}

	@JsonProperty("Status")
	public void setStatus(String status) {
		this.status = status;
	}

	@JsonProperty("StatusID")
	public void setStatusID(Integer statusID) {
		this.statusID = statusID;
	}

	/**
	 * Same handling as setRequestCommentsFreezed, so a null argument stores false.
	 */
	@JsonProperty("UseInCalendar")
	public void setUseInCalendar(Boolean value) {
		this.useInCalendar = value != null && value;
	}

	/**
	 * Same handling as setRequestCommentsFreezed, so a null argument stores false.
	 */
	@JsonProperty("UseInSalesBudget")
	public void setUseInSalesBudget(Boolean value) {
		this.useInSalesBudget = value != null && value;
	}

	/**
	 * Takes a primitive boolean, unlike setUseInCalendar and the other Boolean setters, so Java
	 * callers cannot pass null and the null-to-false step of those setters is not used here.
	 */
	@JsonProperty("UseLine")
	public void setUseLine(boolean useLine) {
		this.useLine = useLine;
	}

	/**
	 * Primitive parameter: calling setUseTimestamp(false) and leaving out the UseTimestamp key end
	 * with the same stored value.
	 */
	@JsonProperty("UseTimestamp")
	public void setUseTimestamp(boolean useTimestamp) {
		this.useTimestamp = useTimestamp;
	}

	@JsonProperty("WorkflowCommentsFreezed")
	public void setWorkflowCommentsFreezed(boolean workflowCommentsFreezed) {
		this.workflowCommentsFreezed = workflowCommentsFreezed;
	}
}
