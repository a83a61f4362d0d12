/*
 * Shows a DatePickerControl's timePickerDialog through its parentFragment's child fragment
 * manager. The control and its dialog must be set first.
 */
package com.selvarel.synergy.core.controls;

import android.view.View;

class DatePickerTimeClickListener implements android.view.View.OnClickListener {

    DatePickerControl control;


    @Override
    public void onClick(View v) {
        control.timePickerDialog.show(control.parentFragment.getChildFragmentManager(), "timepicker");
    }

}
