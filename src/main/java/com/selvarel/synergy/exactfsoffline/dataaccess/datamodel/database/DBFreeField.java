/*
 * Holds one free field: its column name, translation, read-only flag, the RequestProperty it came
 * from, and a value kept in one of five typed slots chosen by dataType.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database;

import com.selvarel.synergy.core.model.workflow.RequestProperty;

import org.joda.time.DateTime;

public class DBFreeField {

	private RequestProperty requestProperty;
	private String columnName;
	private String translation;
	private RequestProperty.DataType dataType;

	/**
	 * readOnly is a Boolean wrapper, so it can be null when never set, unlike the primitive slots;
	 * unboxing a null here into a boolean would throw.
	 */
	private Boolean readOnly;

	private String stringValue;
	private int intValue;
	private double doubleValue;
	private DateTime dateValue;
	private boolean booleanValue;

	public boolean getBooleanValue() {
		return this.booleanValue;
	}

	public String getColumnName() {
		return this.columnName;
	}

	public RequestProperty.DataType getDataType() {
		return this.dataType;
	}

	public DateTime getDateValue() {
		return this.dateValue;
	}

	public double getDoubleValue() {
		return this.doubleValue;
	}

	public int getIntValue() {
		return this.intValue;
	}

	public Boolean getReadOnly() {
		return readOnly;
	}

	public RequestProperty getRequestProperty() {
		return requestProperty;
	}

	public String getStringValue() {
		return this.stringValue;
	}

	public String getTranslation() {
		return this.translation;
	}

	/**
	 * Picks the slot matching dataType and boxes it: Bool gives a Boolean, Date the DateTime, Int
	 * an Integer and Double a Double. Any other type, including a null dataType, falls through to
	 * stringValue. For example, with dataType Int, intValue 5 and stringValue "5.0", it returns
	 * Integer 5, and the other slots are ignored.
	 */
	public Object getValue() {
		return getDataType() == RequestProperty.DataType.Bool ? getBooleanValue()
				: getDataType() == RequestProperty.DataType.Date ? getDateValue()
				: getDataType() == RequestProperty.DataType.Int ? getIntValue()
				: getDataType() == RequestProperty.DataType.Double ? getDoubleValue() : getStringValue();
	}

	public void setBooleanValue(boolean booleanValue) {
		this.booleanValue = booleanValue;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * Changing dataType changes which slot getValue reads but does not convert or clear the values
	 * already stored.
	 */
	public void setDataType(RequestProperty.DataType dataType) {
		this.dataType = dataType;
	}

	public void setDateValue(DateTime dateValue) {
		this.dateValue = dateValue;
	}

	public void setDoubleValue(double doubleValue) {
		this.doubleValue = doubleValue;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setRequestProperty(RequestProperty requestProperty){
		this.requestProperty = requestProperty;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}
}
