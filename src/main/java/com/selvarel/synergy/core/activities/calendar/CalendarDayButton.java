/*
 * Builds one day cell for a calendar week strip. The cell is an inflated day layout inside a
 * RelativeLayout container, showing the day number, the month abbreviation, a whole-day bar, an
 * appointment-count dot and a selection overlay. The date is bound once in the constructor, and
 * appointment data arrives later through setAppointmentData. select and deselect toggle the
 * overlay and refresh the indicators. A tap on the day layout reports the cell's date to the
 * listener set with setOnDayClickedListener, and getView returns the container for the parent to
 * add.
 */
package com.selvarel.synergy.core.activities.calendar;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.helpers.DateUtilities;
import com.selvarel.synergy.core.helpers.Utilities;

import org.joda.time.DateTime;

public class CalendarDayButton {

    // The container will contain the actual layout, as well as the selected bar at the bottom
    private RelativeLayout container;

    private DateTime currentDate;

    // The views that make up the control
    private View dayView;
    private TextView dayNumberLabel;
    private TextView monthLabel;
    private View wholeDayIndicator;
    private ImageView busyIndicator;
    private FrameLayout selectedOverlay;

    /**
     * Per-day appointment summary from WeekContainer. It is null until setAppointmentData is
     * called, and while it is null the indicators keep their inflated state.
     */
    private WeekContainer.AppointmentDayData appointmentData;

    private boolean selected;

    private Activity activity;

    private LayoutInflater inflater;

    public CalendarDayButton(Activity activity, DateTime date) {
        this.activity = activity;

        inflater = activity.getLayoutInflater();

        initViews(date);
    }

    /**
     * Views are looked up through the container after dayView has been added to it, so the lookups
     * search the inflated layout. bindDate runs last because it writes to the labels found here.
     */
    private void initViews(DateTime date) {
        container = new RelativeLayout(activity);

        dayView = inflater.inflate(R.layout.calendar_day_button, null);

        RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        container.addView(dayView, layoutParameters);

        monthLabel = (TextView) container.findViewById(R.id.month);
        dayNumberLabel = (TextView) container.findViewById(R.id.dayNumber);
        busyIndicator = (ImageView) container.findViewById(R.id.indicator_busy);
        wholeDayIndicator = container.findViewById(R.id.indicator_wholeDay);

        dayView.setOnClickListener(clickListener);

        selectedOverlay = (FrameLayout) container.findViewById(R.id.overlay_selected);

        bindDate(date);
    }

    /**
     * Shows the whole-day bar only when the day has a whole-day appointment. The dot is hidden
     * first and shown again only for a count above zero, with its image chosen from the count.
     */
    private void updateIndicators() {
        if (appointmentData != null) {
            // Whole day indicator
            wholeDayIndicator.setVisibility(appointmentData
                    .isWholeDay() ? View.VISIBLE : View.GONE);
            wholeDayIndicator.setBackgroundColor(wholeDayIndicator.getResources()
                    .getColor(R.color.Accent));

            // Busy indicator
            busyIndicator.setVisibility(View.GONE);
            if (appointmentData.getNumAppointments() > 0) {
                busyIndicator.setVisibility(View.VISIBLE);

                // Determine resource for indicator image:
                // Default indicator is to use big blue dot (for 4 and more appointments)
                // Otherwise, get it selectively based off number 

                int resId = R.drawable.moreappointment_blue;

                int numAppts = appointmentData.getNumAppointments();

                // A count of 1 to 3 resolves a drawable by name at run time; for example, 2
                // formats to "_2appointment_blue". A count of 4 or more keeps the
                // moreappointment_blue default.
                if (numAppts < 4) {
                    resId = busyIndicator.getResources()
                            .getIdentifier(String.format("_%01dappointment_blue", numAppts),
                                    "drawable", busyIndicator
                                            .getContext().getPackageName());
                }
                busyIndicator
                        .setImageDrawable(busyIndicator
                                .getResources()
                                .getDrawable(resId));
            }
        }
    }

    private void bindDate(DateTime date) {
        this.currentDate = date;

        // Set date label
        dayNumberLabel.setText(String.format("%d", date
                .getDayOfMonth()));

        String month = Utilities.getMonthAbbreviation(date.getMonthOfYear(), false);
        monthLabel.setText(String
                .format("%s", month));

        // If today, show particular color
        if (DateUtilities.isToday(currentDate)) {
            dayNumberLabel.setTextColor(dayNumberLabel
                    .getResources().getColor(R.color.TextAccent));
            monthLabel.setTextColor(dayNumberLabel
                    .getResources().getColor(R.color.TextAccent));
            dayNumberLabel.setTypeface(null, Typeface.BOLD);
            monthLabel.setTypeface(null, Typeface.BOLD);
        }

    }

    /**
     * Selecting shows the overlay without touching the label colors; deselect is where the colors
     * are reset.
     */
    public void select() {
        selected = true;

        selectedOverlay.setVisibility(View.VISIBLE);
        updateIndicators();
    }

    public void notifyDayClicked(DateTime date) {

        if (dayClickListener != null) {
            dayClickListener.onDayClick(date);
        }
    }


    /**
     * Reports the currentDate field at tap time, the date set by bindDate.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Notify the parent
            notifyDayClicked(currentDate);
        }
    };

    public void deselect() {
        selected = false;

        selectedOverlay.setVisibility(View.GONE);
        // Deselecting resets the labels to the main and subtle colors, then restores the accent
        // color if the day is today, so today's cell keeps its highlight.
        dayNumberLabel.setTextColor(dayNumberLabel
                .getResources().getColor(R.color.TextMain));
        monthLabel.setTextColor(dayNumberLabel
                .getResources().getColor(R.color.TextSubtle));

        if (DateUtilities.isToday(currentDate)) {
            dayNumberLabel.setTextColor(dayNumberLabel
                    .getResources().getColor(R.color.TextAccent));
            monthLabel.setTextColor(dayNumberLabel
                    .getResources().getColor(R.color.TextAccent));
        }

        updateIndicators();
    }


    public DateTime getCurrentDate() {
        return currentDate;
    }


    public View getView() {
        return container;
    }

    public interface OnDayClickListener {
        void onDayClick(DateTime date);
    }

    public void setAppointmentData(WeekContainer.AppointmentDayData appointmentData) {
        this.appointmentData = appointmentData;

        // Update indicators, now that we have data
        updateIndicators();
    }

    private OnDayClickListener dayClickListener;

    /**
     * Only one listener is kept, and a later call replaces it. With none set, taps are ignored.
     */
    public void setOnDayClickedListener(OnDayClickListener listener) {
        dayClickListener = listener;
    }
}
