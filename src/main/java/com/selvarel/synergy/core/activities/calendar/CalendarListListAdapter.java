/*
 * Turns a map of days to their calendar events into one flat list of rows for a ListView: a header
 * row per day, then one row per event, plus an optional row marking today. setEvents rebuilds the
 * rows and keeps the map so that getPositionForDate can later find the row for a day.
 * getItemViewType picks one of three cell kinds from a row's today flag and label. getView then
 * creates or recycles the matching cell and hands it to bindCell. The list starts empty, so
 * nothing shows until setEvents has run with a non-null map.
 */
package com.selvarel.synergy.core.activities.calendar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.controls.AppointmentCell;
import com.selvarel.synergy.core.controls.CalendarListTodayCell;
import com.selvarel.synergy.core.controls.SectionHeaderCell;
import com.selvarel.synergy.core.helpers.DateUtilities;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.calendar.CalendarEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.DateTime;

public class CalendarListListAdapter extends BaseAdapter {

  private Activity activity;
  /**
   * Rows in display order; setEvents rebuilds this list in place, and the adapter methods index it
   * directly by position.
   */
  private ArrayList<EventListItem> items = new ArrayList<>();
  /**
   * Holds the same map object the caller last passed to setEvents, not a copy; getPositionForDate
   * reads its first and last keys.
   */
  private TreeMap<DateTime, List<CalendarEvent>> eventsByDate = new TreeMap<>();

  public CalendarListListAdapter(Context context) {
    // The context must be an Activity or this cast throws ClassCastException; the activity is
    // passed to every cell that getView creates.
    activity = (Activity)context;
  }

  /**
   * Builds a standalone today row dated at today's start of day, labelled with the translated word
   * for today and the formatted date; it is the only kind of row created with highlighted set.
   */
  private EventListItem createTodayItem() {
    DateTime today = DateUtilities.getRealToday().withTimeAtStartOfDay();

    EventListItem evListItem = new EventListItem();
    evListItem.date = today;
    evListItem.label = String.format("%s, %s", Translator.getInstance().translate("8182", "Today"), Utilities.formatLocalDate(today.toDate()));
    evListItem.today = true;
    evListItem.highlighted = true;
    return evListItem;
  }

  /**
   * The casts rely on getView having created the cell class that matches each view type, so the
   * type numbers here and in getView must stay in step.
   */
  private void bindCell(Object currentCell, int viewType, EventListItem listItem) {
    switch (viewType) {
      case 0:
        ((SectionHeaderCell) currentCell).setData(listItem.label);
        break;
      case 1:
        CalendarEvent e = listItem.event;
        // An event row shows the time span from start to end, the description and the account
        // name, and is disabled for private appointments.
        String info = AppointmentCardHeaderHelpers.getTimeDescription(e.getStartDate(), e.getEndDate(), e);
        String content = e.getDescription();
        String account = e.getAccountName();
        ((AppointmentCell) currentCell).bind(content, info, account, e.getRequestColor());
        ((AppointmentCell) currentCell).setDisabled(e.isPrivateAppointment());
        break;
      case 2:
        ((CalendarListTodayCell) currentCell).setData(listItem.label);
        break;
    }
  }

  /**
   * Maps a day to the row to scroll to. It searches only when the day lies after the first keyed
   * day and no later than the last keyed day. Days after the last key go to the last row, and all other days go
   * to row 0.
   */
  public int getPositionForDate(DateTime date) {
    // Drops the time of day so the date compares per day with row dates, which all sit at start of
    // day.
    date = date.withTimeAtStartOfDay();
    int position = 0;
    if (eventsByDate != null && eventsByDate.size() > 0) {
      DateTime minDate = eventsByDate.firstKey().withTimeAtStartOfDay();
      DateTime maxDate = eventsByDate.lastKey().withTimeAtStartOfDay();

      // Example: rows are Mon header (0), Mon event (1), Wed header (2) and Wed event (3), with
      // keys Mon and Wed. Tuesday passes this check, and the loop returns 2, the first row dated
      // on or after Tuesday.
      if(minDate.isBefore(date) && !maxDate.isBefore(date)) {
        for (EventListItem item : items) {
          if (date.equals(item.date) || date.isBefore(item.date)) {
            return position;
          }
          position++;
        }
      } else if (date.isAfter(maxDate)) {
        position = items.size() - 1;
      } else {
        position = 0;
      }
    } else {
      position = 0;
    }

    return position;
  }

  public EventListItem getListItem(int position) {
    // An empty list yields null; on a non-empty list, a position out of range throws from
    // ArrayList.get.
    if (items == null || items.size() == 0) {
      return null;
    }
    return items.get(position);
  }

  public void setEvents(TreeMap<DateTime, List<CalendarEvent>> eventsPerDay, List<Integer> selectedSteps) {
    // A null map leaves the current rows, the stored map and the view untouched, and no change is
    // notified.
    if (eventsPerDay != null) {
      items.clear();

      this.eventsByDate = eventsPerDay;

      DateTime today = DateUtilities.getRealToday().withTimeAtStartOfDay();
      boolean todayTimelineCell = false;
      boolean todayExists = false;
      // When steps are given, only whether they contain 100 decides if a today row may appear.
      // Otherwise the first key must lie strictly before today and the last key strictly after it.
      if (selectedSteps != null) {
        todayTimelineCell = selectedSteps.contains(100);
      } else if (eventsPerDay.size() > 0) {
        DateTime minDate = eventsPerDay.firstKey().withTimeAtStartOfDay();
        DateTime maxDate = eventsPerDay.lastKey().withTimeAtStartOfDay();
        if (minDate.isBefore(today) && maxDate.isAfter(today)) {
          todayTimelineCell = true;
        }
      }

      for (Map.Entry<DateTime, List<CalendarEvent>> entry : eventsPerDay.entrySet()) {
        DateTime d = entry.getKey();
        EventListItem listItem = new EventListItem();
        listItem.label = Utilities.formatLocalDate(d.toDate());
        listItem.date = d.withTimeAtStartOfDay();
        // Mark the header of today's date as the today cell
        if (todayTimelineCell && d.withTimeAtStartOfDay().equals(today)) {
          listItem.today = true;
          listItem.label = String.format("%s, %s", Translator.getInstance().translate("8182", "Today"), listItem.label);
          todayExists = true;
        }
        // No entry for today: insert a today item before the first later day
        if (todayTimelineCell && !todayExists && d.withTimeAtStartOfDay().isAfter(today)) {
          // Example: keys are Mon, Wed and Fri, today is Thursday and there is no Thursday key. On
          // reaching Fri no today row exists yet, so it goes in just before Fri's header.
          items.add(createTodayItem());
          todayExists = true;
        }

        items.add(listItem);

        List<CalendarEvent> events = entry.getValue();
        // The day's events follow its header in the order the list has after Utilities.sortEvents.
        // Each is dated at the day's start and keeps an empty label, which marks it as an event
        // row.
        Utilities.sortEvents(events);
        for (CalendarEvent e : events) {
          EventListItem evListItem = new EventListItem();
          evListItem.date = d.withTimeAtStartOfDay();
          evListItem.event = e;
          items.add(evListItem);
        }

        // Special case - last day is before today, add a today item into the mix
        if (todayTimelineCell && !todayExists && entry.equals(eventsPerDay.lastEntry())) {
          // Map.Entry equality compares key and value, so this matches the final entry. It is
          // reached only when every day lies before today, which the range test never allows, so
          // only the steps path leads here.
          items.add(createTodayItem());
          todayExists = true;
        }
      }
      notifyDataSetChanged();
    }
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return getListItem(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are positions, so they change whenever setEvents rebuilds the rows.
    return position;
  }

  @Override
  public int getViewTypeCount() {
    return 3;
  }

  @Override
  public int getItemViewType(int position) {
    EventListItem listItem = items.get(position);
    // Today rows, whether an existing day or the inserted one, are type 2. Rows with the default
    // empty label are event rows, type 1. Every other row is a day header, type 0.
    return (listItem.today ? 2 : (listItem.label.equals("") ? 1 : 0));
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    EventListItem listItem = items.get(position);

    Object currentCell = null;
    int viewType = getItemViewType(position);

    // With no view to recycle, a new cell of the row's type is built and stored as the view's tag,
    // so that a later recycle can get it back.
    if (convertView == null) {
      switch (viewType){
        case 0:
          currentCell = new SectionHeaderCell(activity);
          convertView = ((SectionHeaderCell) currentCell).getView();
          break;
        case 1:
          currentCell = new AppointmentCell(activity);
          convertView = ((AppointmentCell) currentCell).getView();
          break;
        case 2:
          currentCell = new CalendarListTodayCell(activity, listItem.highlighted);
          convertView = ((CalendarListTodayCell) currentCell).getView();
          break;
      }
      if (convertView != null) {
        convertView.setTag(currentCell);
      }
    } else {
      currentCell = convertView.getTag();
      // A recycled event cell that is currently disabled is not reused. A new AppointmentCell
      // replaces it before bindCell sets the disabled state from this row's event.
      if (viewType == 1 && currentCell != null && ((AppointmentCell)currentCell).isDisabled()) {
        currentCell = new AppointmentCell(activity);
        convertView = ((AppointmentCell) currentCell).getView();
        convertView.setTag(currentCell);
      }
    }

    bindCell(currentCell, viewType, listItem);
    return convertView;
  }

  /**
   * One list row: event is null for header and today rows, and label stays empty only for event
   * rows, which is what getItemViewType tests.
   */
  public class EventListItem {
    public String label = "";
    public CalendarEvent event;
    public DateTime date;
    public boolean today;
    public boolean highlighted;
  }

}
