/*
 * Holds one configuration header as a fixed grid of generic slots: five each of text, Joda
 * DateTime, double, int and boolean values, plus an id and a location. Each slot has a plain
 * getter and setter with no validation or conversion, so what a slot means is decided entirely by
 * the code that fills and reads it. Text and date slots start as null, while the numeric and
 * boolean slots start at 0, 0.0 and false.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database;

import org.joda.time.DateTime;

public class DBConfigurationHeader {

	/**
	 * id and location are the only named fields; both are Strings and start as null.
	 */
	private String id;
	private String textField1;
	private String textField2;
	private String textField3;
	private String textField4;
	private String textField5;
	/**
	 * Date slots use Joda DateTime, so a slot that was never set returns null rather than a
	 * default date, and callers reading it must handle null.
	 */
	private DateTime dateField1;
	private DateTime dateField2;
	private DateTime dateField3;
	private DateTime dateField4;
	private DateTime dateField5;
	/**
	 * The double slots default to 0.0, so an unset slot reads the same as one explicitly set to
	 * zero; a caller cannot tell the two apart from this object alone.
	 */
	private double numberField1;
	private double numberField2;
	private double numberField3;
	private double numberField4;
	private double numberField5;
	/**
	 * The int slots hold whole numbers separately from the double slots, so number slot 1 and int
	 * slot 1 are two distinct values; for example, setting numberField1 to 2.5 leaves
	 * numberIntField1 at 0.
	 */
	private int numberIntField1;
	private int numberIntField2;
	private int numberIntField3;
	private int numberIntField4;
	private int numberIntField5;
	/**
	 * Boolean slots default to false and are read through getBoolFieldN rather than an is-prefixed
	 * getter.
	 */
	private boolean boolField1;
	private boolean boolField2;
	private boolean boolField3;
	private boolean boolField4;
	private boolean boolField5;
	private String location;

	public boolean getBoolField1() {
		return this.boolField1;
	}

	public boolean getBoolField2() {
		return this.boolField2;
	}

	public boolean getBoolField3() {
		return this.boolField3;
	}

	public boolean getBoolField4() {
		return this.boolField4;
	}

	public boolean getBoolField5() {
		return this.boolField5;
	}

	public DateTime getDateField1() {
		return this.dateField1;
	}

	public DateTime getDateField2() {
		return this.dateField2;
	}

	public DateTime getDateField3() {
		return this.dateField3;
	}

	public DateTime getDateField4() {
		return this.dateField4;
	}

	public DateTime getDateField5() {
		return this.dateField5;
	}

	public String getId() {
		return this.id;
	}

	public String getLocation() {
		return location;
	}

	public double getNumberField1() {
		return this.numberField1;
	}

	public double getNumberField2() {
		return this.numberField2;
	}

	public double getNumberField3() {
		return this.numberField3;
	}

	public double getNumberField4() {
		return this.numberField4;
	}

	public double getNumberField5() {
		return this.numberField5;
	}

	public int getNumberIntField1() {
		return this.numberIntField1;
	}

	public int getNumberIntField2() {
		return this.numberIntField2;
	}

	public int getNumberIntField3() {
		return this.numberIntField3;
	}

	public int getNumberIntField4() {
		return this.numberIntField4;
	}

	public int getNumberIntField5() {
		return this.numberIntField5;
	}

	public String getTextField1() {
		return this.textField1;
	}

	public String getTextField2() {
		return this.textField2;
	}

	public String getTextField3() {
		return this.textField3;
	}

	public String getTextField4() {
		return this.textField4;
	}

	public String getTextField5() {
		return this.textField5;
	}

	public void setBoolField1(boolean boolField1) {
		this.boolField1 = boolField1;
	}

	public void setBoolField2(boolean boolField2) {
		this.boolField2 = boolField2;
	}

	public void setBoolField3(boolean boolField3) {
		this.boolField3 = boolField3;
	}

	public void setBoolField4(boolean boolField4) {
		this.boolField4 = boolField4;
	}

	public void setBoolField5(boolean boolField5) {
		this.boolField5 = boolField5;
	}

	public void setDateField1(DateTime dateField1) {
		this.dateField1 = dateField1;
	}

	public void setDateField2(DateTime dateField2) {
		this.dateField2 = dateField2;
	}

	public void setDateField3(DateTime dateField3) {
		this.dateField3 = dateField3;
	}

	public void setDateField4(DateTime dateField4) {
		this.dateField4 = dateField4;
	}

	public void setDateField5(DateTime dateField5) {
		this.dateField5 = dateField5;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Stores the value as given with no rounding, so 2.5 stays 2.5 when read back through
	 * getNumberField1.
	 */
	public void setNumberField1(double numberField1) {
		this.numberField1 = numberField1;
	}

	public void setNumberField2(double numberField2) {
		this.numberField2 = numberField2;
	}

	public void setNumberField3(double numberField3) {
		this.numberField3 = numberField3;
	}

	public void setNumberField4(double numberField4) {
		this.numberField4 = numberField4;
	}

	public void setNumberField5(double numberField5) {
		this.numberField5 = numberField5;
	}

	public void setNumberIntField1(int numberIntField1) {
		this.numberIntField1 = numberIntField1;
	}

	public void setNumberIntField2(int numberIntField2) {
		this.numberIntField2 = numberIntField2;
	}

	public void setNumberIntField3(int numberIntField3) {
		this.numberIntField3 = numberIntField3;
	}

	public void setNumberIntField4(int numberIntField4) {
		this.numberIntField4 = numberIntField4;
	}

	public void setNumberIntField5(int numberIntField5) {
		this.numberIntField5 = numberIntField5;
	}

	public void setTextField1(String textField1) {
		this.textField1 = textField1;
	}

	public void setTextField2(String textField2) {
		this.textField2 = textField2;
	}

	public void setTextField3(String textField3) {
		this.textField3 = textField3;
	}

	public void setTextField4(String textField4) {
		this.textField4 = textField4;
	}

	public void setTextField5(String textField5) {
		this.textField5 = textField5;
	}
}
