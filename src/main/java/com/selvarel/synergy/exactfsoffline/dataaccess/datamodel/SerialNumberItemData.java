/*
 * Records one serial number for an item, with HID, item code, number and timestamp, for JSON
 * exchange. SerialNumberItemsData lists these, and the accessors only read or store fields.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown=true)
public class SerialNumberItemData {

    /**
     * A primitive int, so a record without an HID key reads as 0.
     */
    @Key
    private int hid;

    @Key
    private String itemCode;

    @Key
    private String number;

    /**
     * The timestamp stays the raw string from the payload, because nothing here parses it.
     */
    @Key
    private String timestamp;

    public SerialNumberItemData() {
    }

    @JsonProperty("HID")
    public int getHID() {
        return hid;
    }

    @JsonProperty("ItemCode")
    public String getItemCode() {
        return itemCode;
    }

    @JsonProperty("Number")
    public String getNumber() {
        return number;
    }

    @JsonProperty("Timestamp")
    public String getTimestamp() {
        return timestamp;
    }

    @JsonProperty("HID")
    public void setHID(int value) {
        this.hid = value;
    }

    @JsonProperty("ItemCode")
    public void setItemCode(String value) {
        this.itemCode = value;
    }

    @JsonProperty("Number")
    public void setNumber(String value) {
        this.number = value;
    }

    @JsonProperty("Timestamp")
    public void setTimestamp(String value) {
        this.timestamp = value;
    }
}
