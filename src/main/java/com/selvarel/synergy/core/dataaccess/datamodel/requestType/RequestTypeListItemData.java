package com.selvarel.synergy.core.dataaccess.datamodel.requestType;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * The type Request type list item data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RequestTypeListItemData {
    /**
     * Every field is a primitive or a String. Absent numeric and boolean keys become 0 and false,
     * and NON_NULL only ever drops null strings.
     */
    @Key
    private String requestMainTypeDescription;
    @Key
    private boolean supportsMultipleEntry;
    /**
     * "RequestMainType" and "RequestType" are separate keys. Each has its own description string,
     * which is null when absent.
     */
    @Key
    private int requestMainType;
    @Key
    private boolean calendarMode;
    @Key
    private String requestTypeDescription;
    @Key
    private int requestType;
    /**
     * A missing "CreateSecurityLevel" reads as 0, the same as an explicit zero. Code comparing
     * levels cannot tell the two apart.
     */
    @Key
    private int createSecurityLevel;

    /**
     * Gets create security level.
     *
     * @return the create security level
     */
    @JsonProperty("CreateSecurityLevel")
    public int getCreateSecurityLevel() {
        // This returns the level exactly as received, with no check or mapping applied here.
        return createSecurityLevel;
    }

    /**
     * Gets request main type.
     *
     * @return the request main type
     */
    @JsonProperty("RequestMainType")
    public int getRequestMainType() {
        return requestMainType;
    }

    /**
     * Gets request main type description.
     *
     * @return the request main type description
     */
    @JsonProperty("RequestMainTypeDescription")
    public String getRequestMainTypeDescription() {
        return requestMainTypeDescription;
    }

    /**
     * Gets request type.
     *
     * @return the request type
     */
    @JsonProperty("RequestType")
    public int getRequestType() {
        return requestType;
    }

    /**
     * Gets request type description.
     *
     * @return the request type description
     */
    @JsonProperty("RequestTypeDescription")
    public String getRequestTypeDescription() {
        return requestTypeDescription;
    }

    /**
     * Is calendar mode boolean.
     *
     * @return the boolean
     */
    @JsonProperty("CalendarMode")
    public boolean isCalendarMode() {
        // The "is" prefix on boolean getters follows bean naming. The JSON key comes from
        // @JsonProperty, so "CalendarMode" and "SupportsMultipleEntry" are the names used.
        return calendarMode;
    }

    /**
     * Is supports multiple entry boolean.
     *
     * @return the boolean
     */
    @JsonProperty("SupportsMultipleEntry")
    public boolean isSupportsMultipleEntry() {
        return supportsMultipleEntry;
    }

    /**
     * Sets calendar mode.
     *
     * @param calendarMode the calendar mode
     */
    @JsonProperty("CalendarMode")
    public void setCalendarMode(boolean calendarMode) {
        this.calendarMode = calendarMode;
    }

    /**
     * Sets create security level.
     *
     * @param createSecurityLevel the create security level
     */
    @JsonProperty("CreateSecurityLevel")
    public void setCreateSecurityLevel(int createSecurityLevel) {
        this.createSecurityLevel = createSecurityLevel;
    }

    /**
     * Sets request main type.
     *
     * @param requestMainType the request main type
     */
    @JsonProperty("RequestMainType")
    public void setRequestMainType(int requestMainType) {
        this.requestMainType = requestMainType;
    }

    /**
     * Sets request main type description.
     *
     * @param requestMainTypeDescription the request main type description
     */
    @JsonProperty("RequestMainTypeDescription")
    public void setRequestMainTypeDescription(String requestMainTypeDescription) {
        this.requestMainTypeDescription = requestMainTypeDescription;
    }

    /**
     * Sets request type.
     *
     * @param requestType the request type
     */
    @JsonProperty("RequestType")
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * Sets request type description.
     *
     * @param requestTypeDescription the request type description
     */
    @JsonProperty("RequestTypeDescription")
    public void setRequestTypeDescription(String requestTypeDescription) {
        this.requestTypeDescription = requestTypeDescription;
    }

    /**
     * Sets supports multiple entry.
     *
     * @param supportsMultipleEntry the supports multiple entry
     */
    @JsonProperty("SupportsMultipleEntry")
    public void setSupportsMultipleEntry(boolean supportsMultipleEntry) {
        this.supportsMultipleEntry = supportsMultipleEntry;
    }
}
