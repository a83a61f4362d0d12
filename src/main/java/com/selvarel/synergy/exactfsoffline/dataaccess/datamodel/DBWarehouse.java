/*
 * Mutable bean for one warehouse row: code, description, division, a contact-person flag, a
 * downloaded flag and an item count. Both flags start false and itemCount starts at 0 until their
 * setters run.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

public class DBWarehouse {

	private String code;

	private String description;

	private String division;

	private boolean contactPerson;

	private boolean downloaded;

	private long itemCount;

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getDivision() {
		return division;
	}

	/**
	 * The contactPerson flag is read through getIsContactPerson and written through
	 * setIsContactPerson, whereas downloaded is read through isDownloaded.
	 */
	public boolean getIsContactPerson() {
		return contactPerson;
	}

	public long getItemCount() {
		return itemCount;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDivision(String division) {
		this.division = division;
	}

	public void setDownloaded(boolean value) {
		this.downloaded = value;
	}

	public void setIsContactPerson(boolean isContactPerson) {
		this.contactPerson = isContactPerson;
	}

	public void setItemCount(long itemCount) {
		this.itemCount = itemCount;
	}

}
