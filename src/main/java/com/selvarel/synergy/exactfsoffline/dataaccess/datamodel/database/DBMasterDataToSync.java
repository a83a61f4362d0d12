/*
 * Describes one master-data entry to sync: an int sequence and type, a code and parent code, and a
 * downloaded flag that starts as false.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database;

public class DBMasterDataToSync {

	private int sequence;

	private int type;

	private String code;

	private String parentCode;

	/**
	 * downloaded is written through setIsDownloaded and read through isDownloaded.
	 */
	private boolean downloaded;

	public String getCode() {
		return this.code;
	}

	public String getParentCode() {
		return this.parentCode;
	}

	public int getSequence() {
		return this.sequence;
	}

	public int getType() {
		return this.type;
	}

	public boolean isDownloaded() {
		return this.downloaded;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setIsDownloaded(boolean isDownloaded) {
		this.downloaded = isDownloaded;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setType(int type) {
		this.type = type;
	}

}
