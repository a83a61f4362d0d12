/*
 * Holds a job header of five strings, namely ID, absence, service activity, service item and
 * service serial number, each bound to a capitalised JSON key through Jackson annotations, with
 * unknown keys skipped. It extends BaseDataModel, and each method only reads or assigns one field.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * The type Job header data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JobHeaderData extends BaseDataModel {

    /**
     * All five fields are plain strings with no parsing, so each is null until set, and any
     * content, including an empty string, is kept as given.
     */
    @Key
    private String absence;

    @Key
    private String id;

    @Key
    private String serviceActivity;

    @Key
    private String serviceItem;

    @Key
    private String serviceSerialNumber;

    @JsonProperty("Absence")
    public String getAbsence() {
        return absence;
    }

    @JsonProperty("ID")
    public String getId() {
        return id;
    }

    @JsonProperty("ServiceActivity")
    public String getServiceActivity() {
        return serviceActivity;
    }

    @JsonProperty("ServiceItem")
    public String getServiceItem() {
        return serviceItem;
    }

    @JsonProperty("ServiceSerialNumber")
    public String getServiceSerialNumber() {
        return serviceSerialNumber;
    }

    @JsonProperty("Absence")
    public void setAbsence(String absence) {
        this.absence = absence;
    }

    /**
     * Here the ID setter is named setId to match getId, and the ID annotation joins them into one
     * Jackson property.
     */
    @JsonProperty("ID")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("ServiceActivity")
    public void setServiceActivity(String serviceActivity) {
        this.serviceActivity = serviceActivity;
    }

    @JsonProperty("ServiceItem")
    public void setServiceItem(String serviceItem) {
        this.serviceItem = serviceItem;
    }

    @JsonProperty("ServiceSerialNumber")
    public void setServiceSerialNumber(String serviceSerialNumber) {
        this.serviceSerialNumber = serviceSerialNumber;
    }
}
