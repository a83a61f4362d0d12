/*
 * Describes one document attachment exchanged as JSON: subject, description, file name, blob
 * reference and a service activity ID. Jackson binds each property through the annotated getter
 * and setter pair and ignores unknown keys. The @Key fields let the Google HTTP client parser fill
 * the same fields by field name.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DocumentAttachmentData extends BaseDataModel {

	@Key
	private String description;
	@Key
	private String serviceActivityID;
	@Key
	private String subject;
	@Key
	private String blobReference;
	@Key
	private String fileName;

	@JsonProperty("BlobReference")
	public String getBlobReference() {
		return blobReference;
	}

	@JsonProperty("Description")
	public String getDescription() {
		return description;
	}

	/**
	 * The JSON name is "Filename" with a lowercase n while the field is fileName. The getter and
	 * setter must keep the same spelling, or the value is lost in one direction.
	 */
	@JsonProperty("Filename")
	public String getFileName() {
		return fileName;
	}

	@JsonProperty("ServiceActivityID")
	public String getServiceActivityID() {
		return serviceActivityID;
	}

	@JsonProperty("Subject")
	public String getSubject() {
		return subject;
	}

	@JsonProperty("BlobReference")
	public void setBlobReference(String value) {
		this.blobReference = value;
	}

	@JsonProperty("Description")
	public void setDescription(String value) {
		this.description = value;
	}

	@JsonProperty("Filename")
	public void setFileName(String value) {
		this.fileName = value;
	}

	@JsonProperty("ServiceActivityID")
	public void setServiceActivityID(String value) {
		this.serviceActivityID = value;
	}

	@JsonProperty("Subject")
	public void setSubject(String value) {
		this.subject = value;
	}

}
