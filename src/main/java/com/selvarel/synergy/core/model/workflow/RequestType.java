/*
 * Describes one request type by its numeric id, description, a count per type and whether multiple
 * entries are allowed. All values are plain fields with no checks; the numbers start at 0 and the
 * flag at false until set.
 */
package com.selvarel.synergy.core.model.workflow;

public class RequestType {
    private int requestType;

    /**
     * The count is stored as given; nothing here counts requests.
     */
    private int countPerType;

    private String requestTypeDescription;

    private boolean supportsMultipleEntry;

    public RequestType() {
    }

    public int getCountPerType() {
        return this.countPerType;
    }

    public int getRequestType() {
        return this.requestType;
    }

    public String getRequestTypeDescription() {
        return this.requestTypeDescription;
    }

    public boolean isSupportsMultipleEntry() {
        return this.supportsMultipleEntry;
    }

    public void setCountPerType(int countPerType) {
        this.countPerType = countPerType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setRequestTypeDescription(String requestTypeDescription) {
        this.requestTypeDescription = requestTypeDescription;
    }

    public void setSupportsMultipleEntry(boolean supportsMultipleEntry) {
        this.supportsMultipleEntry = supportsMultipleEntry;
    }
}
