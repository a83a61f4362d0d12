package com.selvarel.synergy.core.dataaccess.datamodel.requestType;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * The type Recently used request type list item data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RecentlyUsedRequestTypeListItemData {
    /**
     * All fields except the description are primitives. An absent key reads as false or 0, the
     * same as an explicit value, and NON_NULL never omits them.
     */
    @Key
    private boolean supportsMultipleEntry;
    @Key
    private boolean calendarMode;
    @Key
    private String requestTypeDescription;
    /**
     * This is an int here but an Integer in RequestSearchListItemData for the same key. A missing
     * value is therefore 0 here and null there.
     */
    @Key
    private int requestType;
    @Key
    private boolean translate;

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
        // Jackson takes the name from @JsonProperty, so the key is "CalendarMode" rather than the
        // bean name calendarMode.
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
     * Is translate boolean.
     *
     * @return the boolean
     */
    @JsonProperty("Translate")
    public boolean isTranslate() {
        return translate;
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

    /**
     * Sets translate.
     *
     * @param translate the translate
     */
    @JsonProperty("Translate")
    public void setTranslate(boolean translate) {
        this.translate = translate;
    }
}
