/*
 * Holds one hour item record: item code, description, GUID, unit and condition as strings, plus
 * Bedrnr, Search and SearchItemDescription kept as untyped Object values. Each field maps to a
 * capitalised JSON key through Jackson annotations on its getter and setter, and unknown keys are
 * skipped.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * The type Hour item data.
 */
@SuppressWarnings("UnusedDeclaration")
@JsonIgnoreProperties(ignoreUnknown = true)
public class HourItemData {
    /**
     * Declared as Object, so Jackson stores whatever JSON value arrives, such as a number, string,
     * map or list, and callers must check its type before use.
     */
    @Key
    private Object bedrnr;

    @Key
    private String condition;

    @Key
    private String itemCode;

    @Key
    private String itemDescription;

    @Key
    private String itemGuid;

    /**
     * Also untyped: with Jackson a JSON object becomes a Map, an array becomes a List, and null
     * stays null.
     */
    @Key
    private Object search;

    @Key
    private Object searchItemDescription;

    @Key
    private String unit;

    @JsonProperty("Bedrnr")
    public Object getBedrnr() {
        return bedrnr;
    }

    @JsonProperty("Condition")
    public String getCondition() {
        return condition;
    }

    @JsonProperty("ItemCode")
    public String getItemCode() {
        return itemCode;
    }

    @JsonProperty("ItemDescription")
    public String getItemDescription() {
        return itemDescription;
    }

    @JsonProperty("ItemGuid")
    public String getItemGuid() {
        return itemGuid;
    }

    @JsonProperty("Search")
    public Object getSearch() {
        return search;
    }

    @JsonProperty("SearchItemDescription")
    public Object getSearchItemDescription() {
        return searchItemDescription;
    }

    @JsonProperty("Unit")
    public String getUnit() {
        return unit;
    }

    /**
     * Accepts any object with no type check, so values set in code may differ in type from those
     * Jackson produced.
     */
    @JsonProperty("Bedrnr")
    public void setBedrnr(Object bedrnr) {
        this.bedrnr = bedrnr;
    }

    @JsonProperty("Condition")
    public void setCondition(String condition) {
        this.condition = condition;
    }

    @JsonProperty("ItemCode")
    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    @JsonProperty("ItemDescription")
    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    @JsonProperty("ItemGuid")
    public void setItemGuid(String itemGuid) {
        this.itemGuid = itemGuid;
    }

    @JsonProperty("Search")
    public void setSearch(Object search) {
        this.search = search;
    }

    @JsonProperty("SearchItemDescription")
    public void setSearchItemDescription(Object searchItemDescription) {
        this.searchItemDescription = searchItemDescription;
    }

    @JsonProperty("Unit")
    public void setUnit(String unit) {
        this.unit = unit;
    }

}
