/*
 * Holds the same date and time dialog callbacks for a RequestProperty inside a FrameLayout. A
 * picked date is stored in the property, and a picked time in its related property. After each
 * change it calls parentFragment.onActivityResult with request code 1 for the date or 2 for the
 * time. The Intent is empty, so the receiver must read the values from the property.
 * parentFragment and timePickerDialog are package-private so that DatePickerDateClickListener and
 * DatePickerTimeClickListener can show the dialogs through parentFragment's child fragment
 * manager.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.workflow.RequestProperty;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DatePickerControl extends FrameLayout implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    private TextView labelView;
    private TextView dateButton;
    private TextView timeButton;
    private RequestProperty property;
    Fragment parentFragment;

    protected DatePickerControl() {
        super(null);
    }

    public TextView getDateButton() {
        return dateButton;
    }

    public TextView getTimeButton() {
        return timeButton;
    }


    /**
     * Adds 1 to the dialog's zero-based month before parsing; for example, (2024, 2, 5) becomes 5
     * March 2024. If parsing fails, nothing is stored or reported.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Date date = parseDate(year, monthOfYear + 1, dayOfMonth);
        if (date != null) {
            dateButton.setText(Utilities.formatLocalDate(date));
            property.setValue(date);
            Intent result = new Intent();
            parentFragment.onActivityResult(1, Activity.RESULT_OK, result);
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Keeps the dialog's start time at the last choice. The property must have a related
        // property, since the time is written there.
        timePickerDialog.setStartTime(hourOfDay, minute);
        Date time = parseTime(hourOfDay, minute);
        if (time != null) {
            timeButton.setText(Utilities.formatTimeOnly(time));
            property.getRelatedProperty().setValue(time);
            Intent result = new Intent();
            parentFragment.onActivityResult(2, Activity.RESULT_OK, result);
        }
    }

    /**
     * Parses an unpadded "H:m" string such as "9:5" as 09:05 on the epoch day, and returns null on
     * failure.
     */
    private Date parseTime(int hour, int minute) {
        String timeStr = String.format("%d:%d", hour, minute);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        Date parsedDate = null;
        try {
            parsedDate = timeFormat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parsedDate;
    }

    /**
     * Parses an unpadded "yyyy/M/d" string to midnight in the default time zone, and returns null
     * on failure.
     */
    private Date parseDate(int year, int monthOfYear, int dayOfMonth) {
        String dateStr = String.format("%d/%d/%d", year, monthOfYear,
                dayOfMonth);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date parsedDate = null;
        try {
            parsedDate = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parsedDate;
    }

    public void setLabel(String label) {
        this.labelView.setText(label);
    }

    /**
     * Package-private so that DatePickerTimeClickListener can show it.
     */
    TimePickerDialog timePickerDialog;
}
