package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.calendar.CalendarListItem;

import java.util.List;

/**
 * Receives calendar items, optionally with the ids of the selected ones, or an error message when
 * loading fails.
 */
public interface ICalendarListCallback {
    void onCalendarError(String errorMessage);

    void onCalendarItemsReceived(List<CalendarListItem> items);

    void onCalendarItemsWithIdsReceived(List<CalendarListItem> items, List<Integer> selectedIds);
}
