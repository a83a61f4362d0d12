package com.selvarel.synergy.core.activities.calendar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.controls.AppointmentCell;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.calendar.CalendarEvent;

import java.util.ArrayList;

/**
 * Adapter for one day's events. It reuses AppointmentCell views through the view tag.
 */
public class CalendarDayListAdapter extends BaseAdapter {

    // Members
    ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
    Activity activity;

    /**
     * Constructor
     */
    public CalendarDayListAdapter(Context con) {
        // The context must be an Activity, because it is cast to one.
        activity = (Activity) con;
    }

    /**
     * Gets the number of elements in the list
     */
    @Override
    public int getCount() {
        return events.size();
    }

    /**
     * Gets the entity at a particular position
     */
    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Generated view for the particular position, which will be shown in the
     * list.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the appropriate item
        CalendarEvent event = events.get(position);

        AppointmentCell cell;

        // Inflate
        if (convertView == null) {
            cell = new AppointmentCell(activity);

            // Tag the view with the new cell
            cell.getView().setTag(cell);
        } else {
            // The cell is stored as the view's tag. A cell that was disabled is not reused; a
            // fresh cell is built instead.
            cell = (AppointmentCell) convertView.getTag();

            if (cell != null && cell.isDisabled()) {
                // Re-initialize
                cell = new AppointmentCell(activity);
                cell.getView().setTag(cell);
            }
        }

        // Private appointments are shown as disabled cells.
        cell.setDisabled(event.isPrivateAppointment());

        // Get date description
        String timeDescription;
        timeDescription = AppointmentCardHeaderHelpers
                .getTimeDescription(event.getStartDate(), event.getEndDate(),
                        event);

        //Cache data and perform databind
        cell.bind(event.getDescription(), timeDescription, event
                .getAccountName(), event.getRequestColor());

        // Return the cell's view
        return cell.getView();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Store the items, and sort them in the ArrayList
     */
    public void setData(ArrayList<CalendarEvent> events) {
        // Sorts the given list in place before storing it, so the caller's list is reordered too.
        // The caller must notify the adapter afterwards.
        Utilities.sortEvents(events);
        this.events = events;
    }
}
