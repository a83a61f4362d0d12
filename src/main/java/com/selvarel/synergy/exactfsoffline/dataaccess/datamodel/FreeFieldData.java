/*
 * Holds one record of five each of boolean, date, floating-point, integer and text free fields,
 * plus an ID and a location, and binds it to JSON in two ways. Jackson reads and writes the
 * capitalised keys named on each getter and setter pair and skips unknown keys. The @Key
 * annotations let the Google HTTP client parser fill the same private fields directly by their own
 * names. Every method only reads or assigns one field, so no call order has to be kept and no
 * value is checked.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * The type Free field data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FreeFieldData extends BaseDataModel {

    /**
     * This field is a primitive, so it stays false when the key is absent, and an absent value
     * cannot be told apart from an explicit false; the same holds for the other boolean fields.
     */
    @Key
    private boolean boolField5;

    /**
     * The date is kept as the raw JSON string with no parsing or format check, so callers must
     * parse it themselves, and a missing key leaves null.
     */
    @Key
    private String dateField1;

    @Key
    private String dateField2;

    @Key
    private String dateField3;

    @Key
    private String dateField4;

    @Key
    private String dateField5;

    /**
     * Jackson fills this from the JSON key ID through setConfigurationHeaderId, and getId reads it
     * back.
     */
    @Key
    private String id;

    @Key
    private String location;

    /**
     * This is a primitive double, so an absent key leaves 0.0 and callers cannot tell a missing
     * value from a real zero.
     */
    @Key
    private double numberField1;

    @Key
    private double numberField2;

    @Key
    private double numberField3;

    @Key
    private double numberField4;

    @Key
    private double numberField5;

    /**
     * This is a primitive int, so a missing key leaves 0.
     */
    @Key
    private int numberIntField1;

    @Key
    private int numberIntField2;

    @Key
    private int numberIntField3;

    @Key
    private int numberIntField4;

    @Key
    private int numberIntField5;

    /**
     * The text is stored exactly as given, with no length or content check, and is null when the
     * key is absent.
     */
    @Key
    private String textField1;

    @Key
    private String textField2;

    @Key
    private String textField3;

    @Key
    private String textField4;

    @Key
    private String textField5;

    /**
     * Together with boolField5 above, this makes up the five boolean free fields, each defaulting
     * to false.
     */
    @Key
    private boolean boolField1;

    @Key
    private boolean boolField2;

    @Key
    private boolean boolField3;

    @Key
    private boolean boolField4;

    /**
     * Each getter carries the capitalised JSON key, so Jackson writes BoolField1 rather than the
     * bean name boolField1; the matching setter repeats the same key so that reading and writing
     * use one name.
     */
    @JsonProperty("BoolField1")
    public boolean getBoolField1() {
        return boolField1;
    }

    @JsonProperty("BoolField2")
    public boolean getBoolField2() {
        return boolField2;
    }

    @JsonProperty("BoolField3")
    public boolean getBoolField3() {
        return boolField3;
    }

    @JsonProperty("BoolField4")
    public boolean getBoolField4() {
        return boolField4;
    }

    @JsonProperty("BoolField5")
    public boolean getBoolField5() {
        return boolField5;
    }

    /**
     * Returns the date string exactly as it was received, possibly null.
     */
    @JsonProperty("DateField1")
    public String getDateField1() {
        return dateField1;
    }

    @JsonProperty("DateField2")
    public String getDateField2() {
        return dateField2;
    }

    @JsonProperty("DateField3")
    public String getDateField3() {
        return dateField3;
    }

    @JsonProperty("DateField4")
    public String getDateField4() {
        return dateField4;
    }

    @JsonProperty("DateField5")
    public String getDateField5() {
        return dateField5;
    }

    /**
     * Paired with setConfigurationHeaderId rather than a setter named setId; the shared ID
     * annotation is what ties the two into one Jackson property.
     */
    @JsonProperty("ID")
    public String getId() {
        return id;
    }

    @JsonProperty("Location")
    public String getLocation() {
        return location;
    }

    /**
     * Returns 0.0 when the value was never set.
     */
    @JsonProperty("NumberField1")
    public double getNumberField1() {
        return numberField1;
    }

    @JsonProperty("NumberField2")
    public double getNumberField2() {
        return numberField2;
    }

    @JsonProperty("NumberField3")
    public double getNumberField3() {
        return numberField3;
    }

    @JsonProperty("NumberField4")
    public double getNumberField4() {
        return numberField4;
    }

    @JsonProperty("NumberField5")
    public double getNumberField5() {
        return numberField5;
    }

    @JsonProperty("NumberIntField1")
    public int getNumberIntField1() {
        return numberIntField1;
    }

    @JsonProperty("NumberIntField2")
    public int getNumberIntField2() {
        return numberIntField2;
    }

    @JsonProperty("NumberIntField3")
    public int getNumberIntField3() {
        return numberIntField3;
    }

    @JsonProperty("NumberIntField4")
    public int getNumberIntField4() {
        return numberIntField4;
    }

    @JsonProperty("NumberIntField5")
    public int getNumberIntField5() {
        return numberIntField5;
    }

    @JsonProperty("TextField1")
    public String getTextField1() {
        return textField1;
    }

    @JsonProperty("TextField2")
    public String getTextField2() {
        return textField2;
    }

    @JsonProperty("TextField3")
    public String getTextField3() {
        return textField3;
    }

    @JsonProperty("TextField4")
    public String getTextField4() {
        return textField4;
    }

    @JsonProperty("TextField5")
    public String getTextField5() {
        return textField5;
    }

    /**
     * Setters only assign, so input bound by Jackson is stored unchanged, and a key missing from
     * the JSON leaves the field at its earlier value rather than resetting it.
     */
    @JsonProperty("BoolField1")
    public void setBoolField1(boolean boolField1) {
        this.boolField1 = boolField1;
    }

    @JsonProperty("BoolField2")
    public void setBoolField2(boolean boolField2) {
        this.boolField2 = boolField2;
    }

    @JsonProperty("BoolField3")
    public void setBoolField3(boolean boolField3) {
        this.boolField3 = boolField3;
    }

    @JsonProperty("BoolField4")
    public void setBoolField4(boolean boolField4) {
        this.boolField4 = boolField4;
    }

    @JsonProperty("BoolField5")
    public void setBoolField5(boolean boolField5) {
        this.boolField5 = boolField5;
    }

    /**
     * Jackson binds the JSON key ID here through the annotation, so the method name plays no part
     * in that mapping; code calling it directly sets the same id that getId returns.
     */
    @JsonProperty("ID")
    public void setConfigurationHeaderId(String id) {
        this.id = id;
    }

    /**
     * No date format is enforced, so any string, including an empty one, is accepted.
     */
    @JsonProperty("DateField1")
    public void setDateField1(String dateField1) {
        this.dateField1 = dateField1;
    }

    @JsonProperty("DateField2")
    public void setDateField2(String dateField2) {
        this.dateField2 = dateField2;
    }

    @JsonProperty("DateField3")
    public void setDateField3(String dateField3) {
        this.dateField3 = dateField3;
    }

    @JsonProperty("DateField4")
    public void setDateField4(String dateField4) {
        this.dateField4 = dateField4;
    }

    @JsonProperty("DateField5")
    public void setDateField5(String dateField5) {
        this.dateField5 = dateField5;
    }

    @JsonProperty("Location")
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Accepts any double, including NaN and infinities, with no range check.
     */
    @JsonProperty("NumberField1")
    public void setNumberField1(double numberField1) {
        this.numberField1 = numberField1;
    }

    @JsonProperty("NumberField2")
    public void setNumberField2(double numberField2) {
        this.numberField2 = numberField2;
    }

    @JsonProperty("NumberField3")
    public void setNumberField3(double numberField3) {
        this.numberField3 = numberField3;
    }

    @JsonProperty("NumberField4")
    public void setNumberField4(double numberField4) {
        this.numberField4 = numberField4;
    }

    @JsonProperty("NumberField5")
    public void setNumberField5(double numberField5) {
        this.numberField5 = numberField5;
    }

    /**
     * Takes any int, so any bound on the value is left to the caller.
     */
    @JsonProperty("NumberIntField1")
    public void setNumberIntField1(int numberIntField1) {
        this.numberIntField1 = numberIntField1;
    }

    @JsonProperty("NumberIntField2")
    public void setNumberIntField2(int numberIntField2) {
        this.numberIntField2 = numberIntField2;
    }

    @JsonProperty("NumberIntField3")
    public void setNumberIntField3(int numberIntField3) {
        this.numberIntField3 = numberIntField3;
    }

    @JsonProperty("NumberIntField4")
    public void setNumberIntField4(int numberIntField4) {
        this.numberIntField4 = numberIntField4;
    }

    @JsonProperty("NumberIntField5")
    public void setNumberIntField5(int numberIntField5) {
        this.numberIntField5 = numberIntField5;
    }

    /**
     * Stores the reference as given; passing null clears the text.
     */
    @JsonProperty("TextField1")
    public void setTextField1(String textField1) {
        this.textField1 = textField1;
    }

    @JsonProperty("TextField2")
    public void setTextField2(String textField2) {
        this.textField2 = textField2;
    }

    @JsonProperty("TextField3")
    public void setTextField3(String textField3) {
        this.textField3 = textField3;
    }

    @JsonProperty("TextField4")
    public void setTextField4(String textField4) {
        this.textField4 = textField4;
    }

    @JsonProperty("TextField5")
    public void setTextField5(String textField5) {
        this.textField5 = textField5;
    }
}
