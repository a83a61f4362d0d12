package com.selvarel.synergy.core.dataaccess.datamodel.document;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * hid and attachmentCount are ints, so NON_NULL never drops them and they are written as 0 when
 * unset. id is left out while it is null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DocumentData extends BaseDocumentData {

    @Key
    private String id;
    @Key
    private int hid;
    @Key
    private int attachmentCount;

    /**
     * Gets count of attached files to document.
     *
     * @return count of attached files to document
     */
    @JsonProperty("AttachmentCount")
    public int getAttachmentCount() {
        return attachmentCount;
    }

    /**
     * Gets HID.
     *
     * @return HID
     */
    @JsonProperty("HID")
    public int getHID() {
        return hid;
    }

    /**
     * Gets document ID.
     *
     * @return document ID
     */
    @JsonProperty("ID")
    public String getID() {
        return id;
    }

    /**
     * Sets count of attached files to document.
     *
     * @param attachmentCount
     *         count of attached files to document
     */
    @JsonProperty("AttachmentCount")
    public void setAttachmentCount(int attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    /**
     * Sets HID of document.
     *
     * @param hid
     *         HID of document
     */
    @JsonProperty("HID")
    public void setHID(int hid) {
        this.hid = hid;
    }

    /**
     * Sets document id
     *
     * @param id
     *         document id
     */
    @JsonProperty("ID")
    public void setID(String id) {
        this.id = id;
    }

}
