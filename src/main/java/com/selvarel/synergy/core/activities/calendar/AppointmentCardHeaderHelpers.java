/*
 * Turns appointment start and end values into display text for calendar rows and the appointment
 * card header. getTimeDescription returns one string from two Joda DateTimes plus the event's
 * multi-day flags. bindDateViews fills an inflated header layout from two request properties,
 * choosing between a single left label and a left/right pair with start and end icons. Both
 * methods fall back to translated "starts", "ends" or "No data found" text when one or both dates
 * are missing, so callers may pass null for either date.
 */
package com.selvarel.synergy.core.activities.calendar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.calendar.CalendarEvent;
import com.selvarel.synergy.core.model.workflow.RequestProperty;

import java.util.Date;

import org.joda.time.DateTime;

public class AppointmentCardHeaderHelpers {

    /**
     * Picks the text case by case. With both dates, a full-day clock range gives "All day". A
     * multi-day event shows "Starts - time" on its first day, "Ends - time" on its last day and
     * "All day" on the days between. Any other pair gives formatTime(start) + " - " +
     * formatTime(end). With one date only, a lowercase "starts" or "ends" prefix is used, and with
     * neither date the result is "No data found". event is read only when both dates are set.
     */
    public static String getTimeDescription(DateTime startDate, DateTime endDate, CalendarEvent event) {
        String timeDescription;

        if (startDate != null && endDate != null) {
            // Only the "HH:mm" clock parts reach the full-day test, so the calendar days of the
            // two values play no part in it. This test runs before the multi-day check, so a
            // full-day clock range wins over the first/last-day texts.
            if (Utilities.isFullDayRange(startDate.toString("HH:mm"), endDate.toString("HH:mm"))) {
                timeDescription = Translator.getInstance().translate("39697", "All day");
            } else if (event.isMultiDayEvent()) {
                if (event.isFirstDayOfMultiDayEvent()) {
                    timeDescription = String.format("%s - %s", Translator
                            .getInstance().translate("41546", "Starts"), Utilities
                            .formatTime(startDate));
                } else if (event.isLastDayOfMultiDayEvent()) {
                    timeDescription = String.format("%s - %s", Translator
                            .getInstance().translate("41547", "Ends"), Utilities
                            .formatTime(endDate));
                } else {
                    // A day between the first and last day of a multi-day event holds neither its
                    // start nor its end, so no time is shown for it.
                    timeDescription = Translator.getInstance().translate("39697", "All day");
                }
            } else {
                timeDescription = String.format("%s - %s", Utilities
                        .formatTime(startDate), Utilities
                        .formatTime(endDate));
            }
        } else if (startDate != null) {
            timeDescription = String.format("%s %s", Translator
                    .getInstance().translate("41546", "starts"), Utilities
                    .formatTime(startDate));
        } else if (endDate != null) {
            timeDescription = String.format("%s %s", Translator
                    .getInstance().translate("41547", "ends"), Utilities
                    .formatTime(endDate));
        } else {
            timeDescription = Translator
                    .getInstance().translate("6450", "No data found");
        }

        return timeDescription;
    }

    /**
     * Each non-null property is turned into one Date by combineDateAndTime, and a null property
     * counts as a missing date. The left label and icon are always filled. The right label and
     * icon are only shown when both dates exist and fall on different days.
     */
    public static void bindDateViews(View headerView, RequestProperty startDateProperty, RequestProperty endDateProperty) {

        // Get the date values
        Date startDate = null;
        Date endDate = null;

        if (startDateProperty != null) {
            startDate = Utilities.combineDateAndTime(startDateProperty);
        }
        if (endDateProperty != null) {
            endDate = Utilities.combineDateAndTime(endDateProperty);
        }

        // Get the references to the views
        View rightLayout = headerView.findViewById(R.id.right_layout);
        ImageView iconLeft = (ImageView) headerView.findViewById(R.id.icon_left);
        ImageView iconRight = (ImageView) headerView.findViewById(R.id.icon_right);
        TextView labelLeft = (TextView) headerView.findViewById(R.id.label_left);
        TextView labelRight = (TextView) headerView.findViewById(R.id.label_right);
        // The right side is made visible first because the same header view is bound again on
        // every refresh. An earlier single-day or missing-date binding may have hidden it, and
        // without this reset it would stay hidden.
        rightLayout.setVisibility(View.VISIBLE);

        if (startDate != null && endDate != null) {
            // Full-day ranges show dates only, with no times. A full-day range within one day
            // appends the translated "All Day" after the date and uses the single-date icon.
            if (Utilities.isFullDayRangeOfDates(startDate, endDate)) {
                if (Utilities.isSameDay(startDate, endDate)) {
                    // Full day event on one day
                    rightLayout.setVisibility(View.GONE);
                    labelLeft.setText(String.format("%s, %s", Utilities
                            .formatLocalDate(startDate), Translator
                            .getInstance().translate("39697", "All Day")));

                    iconLeft.setImageDrawable(iconLeft.getResources().getDrawable(R.drawable.calendar_single_date));
                } else {
                    // Full day event that spans multiple days
                    labelLeft.setText(String.format("%s", Utilities.formatLocalDate(startDate)));
                    labelRight.setText(String.format("%s", Utilities.formatLocalDate(endDate)));

                    iconLeft.setImageDrawable(iconLeft.getResources().getDrawable(R.drawable.calendar_start_date));
                    iconRight.setImageDrawable(iconLeft.getResources().getDrawable(R.drawable.calendar_end_date));
                }
            } else {
                // Event with start and end time
                if (Utilities.isSameDay(startDate, endDate)) {
                    // Start and end time on one day
                    rightLayout.setVisibility(View.GONE);
                    labelLeft.setText(String.format("%s  %s - %s", Utilities.formatLocalDate(startDate),
                            Utilities.formatTimeOnly(startDate), Utilities.formatTimeOnly(endDate)));
                    iconLeft.setImageDrawable(iconLeft.getResources().getDrawable(R.drawable.calendar_single_date));

                } else {
                    // Start and end time on separate (multiple) days
                    // Append the time below the date value
                    labelLeft.setText(String.format("%s\n%s", Utilities.formatLocalDate(startDate),
                            Utilities.formatTimeOnly(startDate)));
                    labelRight.setText(String.format("%s\n%s", Utilities.formatLocalDate(endDate),
                            Utilities.formatTimeOnly(endDate)));

                    iconLeft.setImageDrawable(iconLeft.getResources().getDrawable(R.drawable.calendar_start_date));
                    iconRight.setImageDrawable(iconLeft.getResources().getDrawable(R.drawable.calendar_end_date));
                }
            }
        } else {
            // Show simple text "start" / "end" 
            rightLayout.setVisibility(View.GONE);

            // With one date missing there is no range to show, so only the left side is used.
            // formatDateAndTime gives the full date and time there, and the start or end icon
            // tells which of the two it is.
            if (startDate != null) {
                labelLeft.setText(String.format("%s %s", Translator
                        .getInstance().translate("41546", "starts"), Utilities
                        .formatDateAndTime(startDate)));
                iconLeft.setImageDrawable(iconLeft.getResources().getDrawable(R.drawable.calendar_start_date));
            } else if (endDate != null) {
                labelLeft.setText(String.format("%s %s", Translator
                        .getInstance().translate("41547", "ends"), Utilities
                        .formatDateAndTime(endDate)));

                iconLeft.setImageDrawable(iconLeft.getResources().getDrawable(R.drawable.calendar_end_date));
            } else {
                labelLeft.setText(Translator.getInstance().translate("6450", "No data found"));
                iconLeft.setImageDrawable(iconLeft.getResources().getDrawable(R.drawable.calendar_single_date));
            }
        }
    }
}
