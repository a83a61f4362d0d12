/*
 * Holds one job line for storage: item and warehouse details, quantity, start and end dates and
 * times, pricing, planning and resource references, item-kind flags, a main flag and the list of
 * DBError records attached to the line. It can be built empty and filled through setters, or built
 * from a JobLineData, which copies a subset of the fields and leaves the rest at their defaults.
 * Getters and setters store and return values unchanged with no validation.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database;

import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.JobLineData;

import java.util.List;

import org.joda.time.DateTime;

public class DBJobLine {

	private String id;

	private String jobHeader;

	private String lineReference;

	private String item;

	private String itemCode;

	private String itemDescription;

	private String type;

	private String entryType;

	private String partType;

	private String warehouseCode;

	private String warehouseDescription;

	/**
	 * quantity is a double, so fractional quantities can be stored whatever fractionAllowed says;
	 * this class does not check one against the other.
	 */
	private double quantity;

	/**
	 * Dates are Joda DateTime values, while startTime and endTime are kept as separate Strings, so
	 * a line's start is spread over two fields that are set independently.
	 */
	private DateTime startDate;

	private DateTime endDate;

	private String startTime;

	private String endTime;

	private boolean noCharge;

	private boolean signed;

	private boolean realized;

	private double unitPrice;

	private String planningId;

	private int resource;

	private String remarks;

	/**
	 * offlineNextAction is a plain int; the data constructor sets it to 0, and this class gives no
	 * meaning to other values.
	 */
	private int offlineNextAction;

	private boolean batchItem;

	/**
	 * serialNumberItem is the flag read by isSerialNumber and written by setIsSerialNumber; it is
	 * separate from the serialNumber and serialNumberCode Strings.
	 */
	private boolean serialNumberItem;

	private boolean textItem;

	private boolean actualRealization;

	private String longDescription;

	private double amount;

	private double netPrice;

	private String serviceOrderLine;

	/**
	 * main starts as false and, through the data constructor, comes from the isMain argument.
	 */
	private boolean main;

	private String serialNumberCode;

	private boolean gotSerialNumberAttribute;

	private boolean fractionAllowed;

	private String serialNumber;

	/**
	 * errors starts as null and is never created here, so getErrors returns null until setErrors
	 * is called; the list is held by reference.
	 */
	private List<DBError> errors;

	/**
	 * Leaves every field at its default: null for Strings, dates and errors, 0 or 0.0 for numbers,
	 * and false for flags.
	 */
	public DBJobLine() {
	}

	/**
	 * Copies values from data and takes the main flag from the caller rather than from data. Start
	 * and end dates go through Utilities.parseJsonDateTime, while start and end times are copied
	 * as Strings, and notes land in remarks. Fields not copied here keep their defaults and must
	 * be set afterwards if needed: warehouseDescription, amount, netPrice, serviceOrderLine,
	 * serialNumber, the signed and realized flags, the batch, serial and text item flags,
	 * actualRealization, gotSerialNumberAttribute and errors.
	 */
	public DBJobLine(JobLineData data, boolean isMain) {
		setId(data.getID());
		setLineReference(data.getLineReference());
		setJobHeader(data.getJobHeader());
		setItem(data.getItem());
		setItemCode(data.getItemCode());
		setItemDescription(data.getItemDescription());
		setType(data.getType());
		setEntryType(data.getEntryType());
		setPartType(data.getPartType());
		setPlanningId(data.getPlanningID());
		setWarehouseCode(data.getWarehouseCode());
		setLongDescription(data.getLongDescription());
		setQuantity(data.getQuantity());
		setStartDate(Utilities.parseJsonDateTime(data.getStartDate()));
		setEndDate(Utilities.parseJsonDateTime(data.getEndDate()));
		setStartTime(data.getStartTime());
		setEndTime(data.getEndTime());
		setNoCharge(data.getNocharge());
		setPlanningId(data.getPlanningID());
		setResource(data.getResource());
		// offlineNextAction is set to 0 for every line built from data rather than copied from it.
		setOfflineNextAction(0);
		setSerialNumberCode(data.getSerialNumberCode());
		setUnitPrice(data.getUnitPrice());
		setRemarks(data.getNotes());
		setIsFractionAllowed(data.getIsFractionAllowed());
		setIsMain(isMain);
	}

	public double getAmount() {
		return this.amount;
	}

	public DateTime getEndDate() {
		return this.endDate;
	}

	public String getEndTime() {
		return this.endTime;
	}

	public String getEntryType() {
		return this.entryType;
	}

	public List<DBError> getErrors() {
		return errors;
	}

	public String getId() {
		return this.id;
	}

	public String getItem() {
		return this.item;
	}

	public String getItemCode() {
		return this.itemCode;
	}

	public String getItemDescription() {
		return this.itemDescription;
	}

	public String getJobHeader() {
		return this.jobHeader;
	}

	public String getLineReference() {
		return this.lineReference;
	}

	public String getLongDescription() {
		return this.longDescription;
	}

	public double getNetPrice() {
		return this.netPrice;
	}

	public int getOfflineNextAction() {
		return this.offlineNextAction;
	}

	public String getPartType() {
		return this.partType;
	}

	public String getPlanningId() {
		return this.planningId;
	}

	public double getQuantity() {
		return this.quantity;
	}

	public String getRemarks() {
		return this.remarks;
	}

	public int getResource() {
		return this.resource;
	}

	public String getSerialNumber() {
		return this.serialNumber;
	}

	public String getSerialNumberCode() {
		return this.serialNumberCode;
	}

	public String getServiceOrderLine() {
		return this.serviceOrderLine;
	}

	public DateTime getStartDate() {
		return this.startDate;
	}

	public String getStartTime() {
		return this.startTime;
	}

	public String getType() {
		return this.type;
	}

	public double getUnitPrice() {
		return this.unitPrice;
	}

	public String getWarehouseCode() {
		return this.warehouseCode;
	}

	public String getWarehouseDescription() {
		return this.warehouseDescription;
	}

	public boolean isActualRealization() {
		return this.actualRealization;
	}

	public boolean isBatchItem() {
		return this.batchItem;
	}

	public boolean isFractionAllowed() {
		return this.fractionAllowed;
	}

	public boolean isGotSerialNumberAttribute() {
		return this.gotSerialNumberAttribute;
	}

	public boolean isMain() {
		return this.main;
	}

	public boolean isNoCharge() {
		return this.noCharge;
	}

	public boolean isRealized() {
		return this.realized;
	}

	/**
	 * Returns the serial-number item flag, not the serialNumber String; use getSerialNumber for
	 * the value itself.
	 */
	public boolean isSerialNumber() {
		return this.serialNumberItem;
	}

	public boolean isSigned() {
		return this.signed;
	}

	public boolean isTextItem() {
		return this.textItem;
	}

	public void setActualRealization(boolean actualRealization) {
		this.actualRealization = actualRealization;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setEndDate(DateTime endDate) {
		this.endDate = endDate;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setEntryType(String entryType) {
		this.entryType = entryType;
	}

	public void setErrors(List<DBError> errors) {
		this.errors = errors;
	}

	public void setGotSerialNumberAttribute(boolean gotSerialNumberAttribute) {
		this.gotSerialNumberAttribute = gotSerialNumberAttribute;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsBatchItem(boolean isBatchItem) {
		this.batchItem = isBatchItem;
	}

	public void setIsFractionAllowed(boolean isFractionAllowed) {
		this.fractionAllowed = isFractionAllowed;
	}

	public void setIsMain(boolean isMain) {
		this.main = isMain;
	}

	/**
	 * Writes the field serialNumberItem, the same flag that isSerialNumber returns.
	 */
	public void setIsSerialNumber(boolean isSerialNumber) {
		this.serialNumberItem = isSerialNumber;
	}

	public void setIsTextItem(boolean isTextItem) {
		this.textItem = isTextItem;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public void setItemDescription(String itemDescription) {
		this.itemDescription = itemDescription;
	}

	public void setJobHeader(String jobHeader) {
		this.jobHeader = jobHeader;
	}

	public void setLineReference(String lineReference) {
		this.lineReference = lineReference;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public void setNetPrice(double netPrice) {
		this.netPrice = netPrice;
	}

	public void setNoCharge(boolean noCharge) {
		this.noCharge = noCharge;
	}

	public void setOfflineNextAction(int offlineNextAction) {
		this.offlineNextAction = offlineNextAction;
	}

	public void setPartType(String partType) {
		this.partType = partType;
	}

	public void setPlanningId(String planningId) {
		this.planningId = planningId;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public void setRealized(boolean realized) {
		this.realized = realized;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setResource(int resource) {
		this.resource = resource;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setSerialNumberCode(String serialNumberCode) {
		this.serialNumberCode = serialNumberCode;
	}

	public void setServiceOrderLine(String seviceOrderLine) {
		this.serviceOrderLine = seviceOrderLine;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public void setStartDate(DateTime startDate) {
		this.startDate = startDate;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public void setWarehouseCode(String warehouseCode) {
		this.warehouseCode = warehouseCode;
	}

	public void setWarehouseDescription(String warehouseDescription) {
		this.warehouseDescription = warehouseDescription;
	}
}
