/*
 * Shows a labelled date and/or time for a RequestProperty as a list cell, and lets the user change
 * it through the fourmob date dialog and the sleepbot time dialog. bindProperty stores the
 * property and its host fragment, then refreshPickers chooses one of three layouts: date only,
 * time only, or a date plus a time kept in the related property. showDatePicker and showTimePicker
 * preload each dialog with the current value and wire the buttons to open it. Because the cell is
 * the listener for both dialogs, onDateSet and onTimeSet write the chosen value back.
 * bindActionProperty switches to request mode, where a chosen date goes to a target fragment's
 * onActivityResult instead of into the property.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.helpers.DateUtilities;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.workflow.RequestProperty;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

public class DateEditCell extends ControlBase implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    private TextView label;
    private TextView dateButton;
    private TextView timeButton;
    private View separator;
    private TimePickerDialog timeDialog;
    private DatePickerDialog dateDialog;
    private Fragment parentFragment;
    private FragmentActivity activity;
    /**
     * Only bindActionProperty sets this, and bindProperty does not clear it; when it is true,
     * dates are sent to targetFragment and the date dialog is shown through the activity's
     * fragment manager.
     */
    private boolean requestMode = false;
    private Fragment targetFragment;

    public DateEditCell(FragmentActivity activity, BaseAdapter adapter) {
        super(activity, adapter, R.layout.cell_date_time);
        this.activity = activity;
        label = (TextView) this.cellView.findViewById(R.id.txtLabel);
        dateButton = (TextView) this.cellView.findViewById(R.id.btn_picker_date);
        timeButton = (TextView) this.cellView.findViewById(R.id.btn_picker_time);
        separator = this.cellView.findViewById(R.id.separator);
    }

    /**
     * Each call replaces timeDialog, and the listener reads the field when clicked, so a click
     * always opens the latest preset. The 24-hour flag follows the device setting. The dialog is
     * always shown through parentFragment's child fragment manager, so parentFragment must be set
     * first.
     */
    private void showTimePicker(int hour, int minute) {
        timeDialog = TimePickerDialog.newInstance(this, hour, minute, DateFormat.is24HourFormat(getView().getContext()), false);
        timeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timeDialog.show(parentFragment.getChildFragmentManager(), "timepicker");
            }

        });

    }

    /**
     * month is zero-based, as the dialog expects, so callers subtract 1 from Joda's one-based
     * month. The first day of the week is reread from the default locale on every click.
     */
    private void showDatePicker(int year, int month, int day) {
        dateDialog = DatePickerDialog.newInstance(this, year, month, day, false);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.setFirstDayOfWeek(Calendar.getInstance().getFirstDayOfWeek());
                if (requestMode)
                    dateDialog.show(activity.getSupportFragmentManager(), "datepicker");
                else
                    dateDialog.show(parentFragment.getChildFragmentManager(), "datepicker");
            }
        });
    }

    /**
     * The dialog reports a zero-based month, so it adds 1: 5 March 2024 arrives as (2024, 2, 5)
     * and is parsed from "2024/3/5". In request mode the label text, compared with two translated
     * captions, picks request code 1 or 2. A label matching neither caption sends nothing.
     * updateClearButtonVisibility runs even if parsing fails.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Date date = parseDate(year, monthOfYear + 1, dayOfMonth);
        if (date != null) {
            dateButton.setText(Utilities.formatLocalDate(date));
            if (requestMode) {
                Intent result = new Intent();
                result.putExtra("NewDate", date);
                if (label.getText().toString().equalsIgnoreCase(Translator.getInstance().translate("13098", "Follow up date"))) {
                    targetFragment.onActivityResult(1, Activity.RESULT_OK, result);
                } else if (label.getText().toString().equalsIgnoreCase(Translator.getInstance().translate("50914", "Close date"))) {
                    targetFragment.onActivityResult(2, Activity.RESULT_OK, result);
                }
            } else getCurrentProperty().setValue(date);
        }
        updateClearButtonVisibility();
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Resets the dialog's start time so that reopening it starts at the time just picked.
        timeDialog.setStartTime(hourOfDay, minute);
        Date time = parseTime(hourOfDay, minute);
        if (time != null) {
            timeButton.setText(Utilities.formatTimeOnly(time));
            // A Time-typed property holds the time itself. In the combined date-and-time layout
            // the time belongs to the related property.
            if (getCurrentProperty().getDataType() == RequestProperty.DataType.Time)
                getCurrentProperty().setValue(time);
            else
                getCurrentProperty().getRelatedProperty().setValue(time);
        }
        updateClearButtonVisibility();
    }


    /**
     * Values are not zero-padded (9, 5 gives "9:5"). The non-strict parser still reads the single
     * digits as 09:05 on 1 January 1970 in the default time zone. It returns null on a parse
     * error.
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
     * Builds an unpadded string such as "2024/3/5" and parses it to midnight in the default time
     * zone. It returns null if parsing fails.
     */
    private Date parseDate(int year, int monthOfYear, int day) {
        DateTime today = new DateTime(year, monthOfYear, day, 0, 0);
        String dateStr = String.format("%d/%d/%d", year, monthOfYear, day);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date parsedDate = null;
        try {
            parsedDate = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parsedDate;
    }

    /**
     * Decides the layout from the property type. A Date property with no related property shows
     * the date only, a Time property shows the time only, and every other case shows both buttons.
     */
    private void refreshPickers() {
        final boolean showDatePicker = (getCurrentProperty().getDataType() == RequestProperty.DataType.Date && getCurrentProperty().getRelatedProperty() == null);
        final boolean showTimePicker = (getCurrentProperty().getDataType() == RequestProperty.DataType.Time);
        // Only the combined layout updates the enabled state. The date button follows the
        // property's read-only flag. The time button follows the related property's flag and stays
        // enabled when there is no related property.
        if (showDatePicker == false && showTimePicker == false) {
            if (getCurrentProperty().isReadOnly()) {
                dateButton.setEnabled(false);
                dateButton.setTextColor(cellView.getResources().getColor(R.color.TextMain));
            } else {
                dateButton.setEnabled(true);
                dateButton.setTextColor(cellView.getResources().getColor(R.color.TextEditable));
            }

            RequestProperty relatedProp = getCurrentProperty().getRelatedProperty();
            if (relatedProp != null && relatedProp.isReadOnly()) {
                timeButton.setEnabled(false);
                timeButton.setTextColor(cellView.getResources().getColor(R.color.TextMain));
            } else {
                timeButton.setEnabled(true);
                timeButton.setTextColor(cellView.getResources().getColor(R.color.TextEditable));
            }
        }

        if (showDatePicker) {
            DateTime today;
            if (getCurrentProperty().getValue() != null && getCurrentProperty().getValue() instanceof Date) {
                Date currentValue = (Date) getCurrentProperty().getValue();
                today = new DateTime(currentValue);
                // A stored year of 1902 or earlier counts as no real date. Both the button text
                // and the picker then use today; for example, a stored 1 January 1900 displays
                // today's date.
                if (today.getYear() <= 1902) {
                    today = DateUtilities.getRealToday();
                }
                dateButton.setText(Utilities.formatDate(today));
            } else {
                // A null or non-Date value leaves the button blank, but the picker still opens on
                // today.
                today = DateUtilities.getRealToday();
                dateButton.setText("");
            }
            showDatePicker(today.getYear(), today.getMonthOfYear() - 1, today.getDayOfMonth());
            separator.setVisibility(View.GONE);
            dateButton.setVisibility(View.VISIBLE);
            timeButton.setVisibility(View.GONE);
        } else if (showTimePicker) {
            DateTime today;
            if (getCurrentProperty().getValue() != null && getCurrentProperty().getValue() instanceof Date) {
                Date currentValue = (Date) getCurrentProperty().getValue();
                today = new DateTime(currentValue);
                timeButton.setText(Utilities.formatTime(today));
            } else {
                // With no time value, the picker opens at midnight and the button stays blank.
                today = DateUtilities.getRealToday().withTimeAtStartOfDay();
                timeButton.setText("");
            }
            showTimePicker(today.getHourOfDay(), today.getMinuteOfHour());
            separator.setVisibility(View.GONE);
            dateButton.setVisibility(View.GONE);
            timeButton.setVisibility(View.VISIBLE);
        } else {
            DateTime today;
            //Date

            if (getCurrentProperty().getValue() != null && getCurrentProperty().getValue() instanceof Date) {
                Date currentValue = (Date) getCurrentProperty().getValue();

                today = new DateTime(currentValue);
                if (today.getYear() <= 1902) {
                    today = DateUtilities.getRealToday();
                }
                dateButton.setText(Utilities.formatDate(today));
            } else {
                today = DateUtilities.getRealToday();
                dateButton.setText("");
            }


            DateTime dateTimeCombined;
            // getRelatedProperty can be null here; the time then starts at midnight.
            if (getCurrentProperty().getRelatedProperty() != null && getCurrentProperty().getRelatedProperty().getValue() != null && getCurrentProperty().getRelatedProperty().getValue() instanceof Date) {

                Date currentTimeValue = (Date) getCurrentProperty().getRelatedProperty().getValue();
                DateTime time = new DateTime(currentTimeValue);

                // Takes the day from this property and the hour and minute from the related
                // property, with seconds and milliseconds set to zero.
                dateTimeCombined = today.withTime(time.getHourOfDay(), time.getMinuteOfHour(), 0, 0);
                timeButton.setText(Utilities.formatTime(dateTimeCombined));
            } else {
                dateTimeCombined = today.withTimeAtStartOfDay();
                timeButton.setText("");
            }

            showDatePicker(dateTimeCombined.getYear(), dateTimeCombined.getMonthOfYear() - 1, dateTimeCombined.getDayOfMonth());
            showTimePicker(dateTimeCombined.getHourOfDay(), dateTimeCombined.getMinuteOfHour());
            // The separator is shown only when both buttons are visible.
            separator.setVisibility(View.VISIBLE);
            dateButton.setVisibility(View.VISIBLE);
            timeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The property is stored even when it is null, but then the label and pickers keep their
     * previous contents.
     */
    public void bindProperty(RequestProperty property, Fragment fragment) {
        this.setProperty(property);
        parentFragment = fragment;
        if (property != null) {
            label.setText(property.getCaption());
            refreshPickers();
        }
    }

    /**
     * Request mode hides the time button and fills only the date. applyDate opens the picker on
     * the stored date, or on today when isEmpty2 reports the value empty. A non-empty value is
     * cast to Date.
     */
    public void bindActionProperty(RequestProperty property, Fragment targetFragment) {
        requestMode = true;
        this.targetFragment = targetFragment;
        timeButton.setVisibility(View.GONE);
        this.setProperty(property);
        if (property != null) {
            label.setText(property.getCaption());
            if (Utilities.isEmpty2(property.getValue())) {
                dateButton.setText("");
                applyDate(null);
            } else {
                dateButton.setText(Utilities.formatLocalDate((Date) property.getValue()));
                applyDate((Date) property.getValue());
            }
        }
    }

    public View getView() {
        return cellView;
    }

    /**
     * A null date falls back to today. It hides only the separator and leaves the date button's
     * visibility as it is.
     */
    private void applyDate(Date date) {
        DateTime today = DateUtilities.getRealToday();
        if (date != null)
            today = new DateTime(date);
        showDatePicker(today.getYear(), today.getMonthOfYear() - 1, today.getDayOfMonth());
        separator.setVisibility(View.GONE);
    }

}
