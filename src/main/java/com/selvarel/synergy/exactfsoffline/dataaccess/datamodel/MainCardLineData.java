/*
 * Holds one line of a main card as a plain record for JSON exchange, and MainCardLinesData
 * collects these into a list. Each getter and setter only reads or stores its own field, so there
 * is no shared state and no call order to respect. Jackson binds the capitalized keys named in
 * @JsonProperty on each accessor pair. The Google HTTP client parser goes through the bare @Key
 * annotations instead, so it maps the lower-camel field names as written. The two parsers
 * therefore expect differently spelled keys.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MainCardLineData {

    /**
     * Primitive fields such as this int default to 0 or false when their key is absent, so a
     * missing Amount cannot be told apart from an explicit zero.
     */
    @Key
    private int amount;

    @Key
    private String description;

    @Key
    private String entryType;

    @Key
    private String id;

    /**
     * Flag getters drop the Is prefix (isFractionAllowedItem) while setters keep it
     * (setIsFractionAllowedItem). Jackson still treats each pair as one property because both
     * carry the same annotation name.
     */
    @Key
    private boolean fractionAllowedItem;

    @Key
    private boolean serialNumberItem;

    @Key
    private boolean textItem;

    @Key
    private String itemCode;

    @Key
    private String itemUnit;

    @Key
    private String jobHeaderId;

    @Key
    private String lineReference;

    @Key
    private String lineReferenceId;

    @Key
    private String longDescription;

    @Key
    private String planningId;

    /**
     * Quantity is the one numeric field held as a double, so a quantity such as 1.5 keeps its
     * fraction.
     */
    @Key
    private double quantity;

    /**
     * Kept as the raw string from the payload, since no date parsing happens in this class and any
     * conversion is left to callers.
     */
    @Key
    private String sysCreated;

    @Key
    private int unitPrice;

    /**
     * Public no-argument constructor that lets both JSON parsers create an empty instance before
     * filling its fields.
     */
    public MainCardLineData() {
    }

    @JsonProperty("Amount")
    public int getAmount() {
        return amount;
    }

    @JsonProperty("Description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("EntryType")
    public String getEntryType() {
        return entryType;
    }

    @JsonProperty("ID")
    public String getID() {
        return id;
    }

    @JsonProperty("IsFractionAllowedItem")
    public boolean isFractionAllowedItem() {
        return fractionAllowedItem;
    }

    @JsonProperty("IsSerialNumberItem")
    public boolean isSerialNumberItem() {
        return serialNumberItem;
    }

    @JsonProperty("IsTextItem")
    public boolean isTextItem() {
        return textItem;
    }

    @JsonProperty("ItemCode")
    public String getItemCode() {
        return itemCode;
    }

    @JsonProperty("ItemUnit")
    public String getItemUnit() {
        return itemUnit;
    }

    @JsonProperty("JobHeaderID")
    public String getJobHeaderID() {
        return jobHeaderId;
    }

    @JsonProperty("LineReference")
    public String getLineReference() {
        return lineReference;
    }

    @JsonProperty("LineReferenceID")
    public String getLineReferenceID() {
        return lineReferenceId;
    }

    @JsonProperty("LongDescription")
    public String getLongDescription() {
        return longDescription;
    }

    @JsonProperty("PlanningID")
    public String getPlanningID() {
        return planningId;
    }

    @JsonProperty("Quantity")
    public double getQuantity() {
        return quantity;
    }

    /**
     * The key is spelled Syscreated with a lower-case c. Jackson matches names case-sensitively by
     * default, so this spelling must match the payload exactly.
     */
    @JsonProperty("Syscreated")
    public String getSyscreated() {
        return sysCreated;
    }

    @JsonProperty("UnitPrice")
    public int getUnitPrice() {
        return unitPrice;
    }

    @JsonProperty("Amount")
    public void setAmount(int value) {
        this.amount = value;
    }

    @JsonProperty("Description")
    public void setDescription(String value) {
        this.description = value;
    }

    @JsonProperty("EntryType")
    public void setEntryType(String value) {
        this.entryType = value;
    }

    @JsonProperty("ID")
    public void setID(String value) {
        this.id = value;
    }

    @JsonProperty("IsFractionAllowedItem")
    public void setIsFractionAllowedItem(boolean value) {
        this.fractionAllowedItem = value;
    }

    @JsonProperty("IsSerialNumberItem")
    public void setIsSerialNumberItem(boolean value) {
        this.serialNumberItem = value;
    }

    @JsonProperty("IsTextItem")
    public void setIsTextItem(boolean value) {
        this.textItem = value;
    }

    @JsonProperty("ItemCode")
    public void setItemCode(String value) {
        this.itemCode = value;
    }

    @JsonProperty("ItemUnit")
    public void setItemUnit(String value) {
        this.itemUnit = value;
    }

    @JsonProperty("JobHeaderID")
    public void setJobHeaderID(String value) {
        this.jobHeaderId = value;
    }

    @JsonProperty("LineReference")
    public void setLineReference(String value) {
        this.lineReference = value;
    }

    @JsonProperty("LineReferenceID")
    public void setLineReferenceID(String value) {
        this.lineReferenceId = value;
    }

    @JsonProperty("LongDescription")
    public void setLongDescription(String value) {
        this.longDescription = value;
    }

    @JsonProperty("PlanningID")
    public void setPlanningID(String value) {
        this.planningId = value;
    }

    @JsonProperty("Quantity")
    public void setQuantity(double value) {
        this.quantity = value;
    }

    @JsonProperty("Syscreated")
    public void setSyscreated(String value) {
        this.sysCreated = value;
    }

    @JsonProperty("UnitPrice")
    public void setUnitPrice(int value) {
        this.unitPrice = value;
    }

}
