/*
 * Flat row for a calendar list holding text fields, dates kept as strings rather than DateTime, a
 * link-visibility flag and a colour code. Each value is set and read directly.
 */
package com.selvarel.synergy.core.model.calendar;

public class CalendarListItem {
    /**
     * Exposed through getID and setID rather than through accessors named after the field.
     */
    private String itemId;
    private String accountName;
    private String description;
    /**
     * Both dates are held as text, with no parsing or format check here, so a caller that needs to
     * compare them must parse them itself.
     */
    private String startDate;
    private String endDate;
    /**
     * Defaults to false until setHasRightsToSeeTheLink(true) is called.
     */
    private boolean hasRightsToSeeTheLink;
    private int requestTypeColor;

    public boolean isHasRightsToSeeTheLink() {
        return hasRightsToSeeTheLink;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getDescription() {
        return description;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getID() {
        return itemId;
    }

    public int getRequestTypeColor() {
        return requestTypeColor;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setHasRightsToSeeTheLink(boolean hasRightsToSeeTheLink) {
        this.hasRightsToSeeTheLink = hasRightsToSeeTheLink;
    }

    public void setID(String itemId) {
        this.itemId = itemId;
    }

    public void setRequestTypeColor(int requestTypeColor) {
        this.requestTypeColor = requestTypeColor;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
