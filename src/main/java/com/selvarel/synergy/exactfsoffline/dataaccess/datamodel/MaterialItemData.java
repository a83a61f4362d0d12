/*
 * Carries one material item record for JSON exchange: its item identity, descriptions, search
 * fields, unit, warehouse and division references, and four item-kind flags. MaterialItemsData
 * holds a list of these, and every accessor only reads or stores its own field. Jackson binds the
 * capitalized keys named in @JsonProperty on the accessors. The Google HTTP client parser uses the
 * bare @Key fields and so maps the lower-camel field names.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Unknown JSON properties are skipped rather than raising an error, so a payload may carry more
 * keys than the fields declared here.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class MaterialItemData {

    @Key
    private String itemCode;

    @Key
    private String itemDescription;

    /**
     * Code and ItemCode are separate JSON keys held in separate fields, and nothing in this class
     * copies one into the other.
     */
    @Key
    private String code;

    @Key
    private String condition;

    @Key
    private String itemId;

    @Key
    private String longDescription;

    @Key
    private String searchItemCode;

    @Key
    private String searchItemDescription;

    @Key
    private String unit;

    /**
     * WarehouseCodeParam and WarehouseCode are likewise independent keys, each with its own field
     * and accessor pair.
     */
    @Key
    private String warehouseCodeParam;

    @Key
    private String division;

    @Key
    private String resourceId;

    /**
     * The four flag fields are primitives, so any flag missing from the JSON reads as false.
     */
    @Key
    private boolean fractionAllowedItem;

    @Key
    private boolean serialNumberItem;

    @Key
    private boolean textItem;

    @Key
    private String warehouseCode;

    @Key
    private String warehouseId;

    @Key
    private boolean batchItem;

    /**
     * Public no-argument constructor that lets Jackson and the Google parser create an empty
     * instance, with every field starting as null or false.
     */
    public MaterialItemData() {
    }

    @JsonProperty("Code")
    public String getCode() {
        return code;
    }

    @JsonProperty("Condition")
    public String getCondition() {
        return condition;
    }

    @JsonProperty("Division")
    public String getDivision() {
        return division;
    }

    @JsonProperty("ItemCode")
    public String getItemCode() {
        return itemCode;
    }

    @JsonProperty("ItemDescription")
    public String getItemDescription() {
        return itemDescription;
    }

    @JsonProperty("ItemID")
    public String getItemID() {
        return itemId;
    }

    /**
     * This getter carries a single Is prefix, unlike the three flag getters below it. Its JSON key
     * still comes from the annotation as IsBatchItem.
     */
    @JsonProperty("IsBatchItem")
    public boolean isBatchItem() {
        return batchItem;
    }

    /**
     * Getter names repeat the prefix, as in isIsFractionAllowedItem. Jackson still pairs this
     * getter with setIsFractionAllowedItem under one IsFractionAllowedItem property because the
     * annotation fixes the name. Renaming the method alone therefore leaves the JSON key
     * unchanged.
     */
    @JsonProperty("IsFractionAllowedItem")
    public boolean isIsFractionAllowedItem() {
        return fractionAllowedItem;
    }

    @JsonProperty("IsSerialNumberItem")
    public boolean isIsSerialNumberItem() {
        return serialNumberItem;
    }

    @JsonProperty("IsTextItem")
    public boolean isIsTextItem() {
        return textItem;
    }

    @JsonProperty("LongDescription")
    public String getLongDescription() {
        return longDescription;
    }

    @JsonProperty("ResourceID")
    public String getResourceID() {
        return resourceId;
    }

    @JsonProperty("SearchItemCode")
    public String getSearchItemCode() {
        return searchItemCode;
    }

    @JsonProperty("SearchItemDescription")
    public String getSearchItemDescription() {
        return searchItemDescription;
    }

    @JsonProperty("Unit")
    public String getUnit() {
        return unit;
    }

    @JsonProperty("WarehouseCode")
    public String getWarehouseCode() {
        return warehouseCode;
    }

    @JsonProperty("WarehouseCodeParam")
    public String getWarehouseCodeParam() {
        return warehouseCodeParam;
    }

    @JsonProperty("WarehouseID")
    public String getWarehouseID() {
        return warehouseId;
    }

    @JsonProperty("Code")
    public void setCode(String value) {
        this.code = value;
    }

    @JsonProperty("Condition")
    public void setCondition(String value) {
        this.condition = value;
    }

    @JsonProperty("Division")
    public void setDivision(String value) {
        this.division = value;
    }

    @JsonProperty("IsBatchItem")
    public void setIsBatchItem(boolean value) {
        this.batchItem = value;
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

    @JsonProperty("ItemDescription")
    public void setItemDescription(String value) {
        this.itemDescription = value;
    }

    @JsonProperty("ItemID")
    public void setItemID(String value) {
        this.itemId = value;
    }

    @JsonProperty("LongDescription")
    public void setLongDescription(String value) {
        this.longDescription = value;
    }

    @JsonProperty("ResourceID")
    public void setResourceID(String value) {
        this.resourceId = value;
    }

    @JsonProperty("SearchItemCode")
    public void setSearchItemCode(String value) {
        this.searchItemCode = value;
    }

    @JsonProperty("SearchItemDescription")
    public void setSearchItemDescription(String value) {
        this.searchItemDescription = value;
    }

    @JsonProperty("Unit")
    public void setUnit(String value) {
        this.unit = value;
    }

    @JsonProperty("WarehouseCode")
    public void setWarehouseCode(String value) {
        this.warehouseCode = value;
    }

    @JsonProperty("WarehouseCodeParam")
    public void setWarehouseCodeParam(String value) {
        this.warehouseCodeParam = value;
    }

    @JsonProperty("WarehouseID")
    public void setWarehouseID(String value) {
        this.warehouseId = value;
    }
}
