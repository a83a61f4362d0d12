/*
 * Groups calendar events under one date and orders such groups by that date; the events list
 * starts empty and is filled through getEvents().
 */
package com.selvarel.synergy.core.model.calendar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarEventDay implements Comparable{
    private Date day;
    private List<CalendarEvent> events;

    public CalendarEventDay() {
        this.events = new ArrayList<>();
    }

    /**
     * Casts the argument, so any object other than a CalendarEventDay throws ClassCastException. A
     * null day on either side throws NullPointerException, and equal instants give 0.
     */
    @Override
    public int compareTo(Object o) {
        CalendarEventDay calendarEventDay = (CalendarEventDay)o;
        return this.day.after(calendarEventDay.getDay()) ? 1 :
                this.day.before(calendarEventDay.getDay()) ? -1 : 0;
    }

    public Date getDay() {
        return day;
    }

    public List<CalendarEvent> getEvents() {
        return events;
    }

    public void setDay(Date day) {
        this.day = day;
    }
}
