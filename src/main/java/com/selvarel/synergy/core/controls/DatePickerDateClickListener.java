/*
 * Opens a DatePickerControl's date dialog on click. On each click it sets the first day of the
 * week from the default locale and shows the dialog through the control's parentFragment.
 * dateDialog and control must be assigned first.
 */
package com.selvarel.synergy.core.controls;

import android.view.View;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.util.Calendar;

class DatePickerDateClickListener implements android.view.View.OnClickListener {

    DatePickerDialog dateDialog;
    DatePickerControl control;


    @Override
    public void onClick(View v) {
        dateDialog.setFirstDayOfWeek(Calendar.getInstance().getFirstDayOfWeek());
        dateDialog.show(control.parentFragment.getChildFragmentManager(), "datepicker");
    }

}
