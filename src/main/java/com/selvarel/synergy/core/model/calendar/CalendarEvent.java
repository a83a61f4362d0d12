/*
 * Describes one calendar entry: Joda-Time start and end instants, an account name and description,
 * a request reference and colour, and flags for privacy and for events spanning several days.
 * Every field is set and read directly and none is computed from another, so callers must keep the
 * dates and flags consistent themselves.
 */
package com.selvarel.synergy.core.model.calendar;

import org.joda.time.DateTime;

public class CalendarEvent {
    private DateTime startDate;
    private DateTime endDate;
    private String accountName;
    private String description;
    private String requestId;
    /**
     * The three multi-day flags are independent booleans that start false, so a new event reads as
     * a single-day event. Setting one flag never updates the others.
     */
    private boolean multiDayEvent;
    private boolean firstDayOfMultiDayEvent;
    private boolean lastDayOfMultiDayEvent;
    /**
     * Stored as a plain int with no range check; it stays 0 until setRequestColor is called.
     */
    private int requestColor;
    private boolean privateAppointment;

    public String getAccountName() {
        return accountName;
    }

    public String getDescription() {
        return description;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public int getRequestColor() {
        return requestColor;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * May return null, since the field has no default and is only filled by setStartDate.
     */
    public DateTime getStartDate() {
        return startDate;
    }

    public boolean isFirstDayOfMultiDayEvent() {
        return firstDayOfMultiDayEvent;
    }

    public boolean isLastDayOfMultiDayEvent() {
        return lastDayOfMultiDayEvent;
    }

    public boolean isMultiDayEvent() {
        return multiDayEvent;
    }

    public boolean isPrivateAppointment() {
        return privateAppointment;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndDate(DateTime endDate) {
        this.endDate = endDate;
    }

    public void setFirstDayOfMultiDayEvent(boolean firstDayOfMultiDayEvent) {
        this.firstDayOfMultiDayEvent = firstDayOfMultiDayEvent;
    }

    public void setLastDayOfMultiDayEvent(boolean lastDayOfMultiDayEvent) {
        this.lastDayOfMultiDayEvent = lastDayOfMultiDayEvent;
    }

    public void setMultiDayEvent(boolean multiDayEvent) {
        this.multiDayEvent = multiDayEvent;
    }

    public void setPrivateAppointment(boolean privateAppointment) {
        this.privateAppointment = privateAppointment;
    }

    public void setRequestColor(int requestColor) {
        this.requestColor = requestColor;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStartDate(DateTime startDate) {
        this.startDate = startDate;
    }
}
