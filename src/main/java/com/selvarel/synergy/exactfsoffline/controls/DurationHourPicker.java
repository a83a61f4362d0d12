/*
 * Dialog fragment that lets the user pick an hours-and-minutes duration with two number pickers
 * and returns it through OnChangedListener when Done is tapped. The starting value comes from
 * "H:M" text given through setDurationAsString before the view is created, or from saved state
 * after recreation. onCreateView configures the pickers and then applies that text.
 * onSaveInstanceState writes the current picker values back in the same text form so the dialog
 * reopens on them, and onResume sizes the window from dimension resources.
 */
package com.selvarel.synergy.exactfsoffline.controls;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

import com.selvarel.synergy.core.activities.base.BaseDialogFragment;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.exactfsoffline.R;

public class DurationHourPicker extends BaseDialogFragment {
    private NumberPicker hoursPicker;
    private NumberPicker minutesPicker;
    private Button doneButton;
    private OnChangedListener changedListener;
    private String durationText;

    private void configurePickers(){
        // Hours range from 0 to 23 and minutes from 0 to 59, so a duration of a day or more cannot
        // be entered.
        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(23);
        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);
        minutesPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                // Pads minutes to two digits, so 5 is shown as 05.
                String newValue = i < 10 ? "0" + i : Integer.toString(i);
                return newValue;
            }
        });
    }

    /**
     * Usable only after onCreateView has created the pickers.
     */
    public void setDuration(int hours, int minutes){
        hoursPicker.setValue(hours);
        minutesPicker.setValue(minutes);
    }

    public void setDurationFromText(String text){
        // Expects "hours:minutes" with decimal parts, so "1:05" gives 1 hour 5 minutes.
        // durationText must be non-null when this runs from onCreateView.
        String[] vals = text.split(":");
        setDuration(Integer.parseInt(vals[0]), Integer.parseInt(vals[1]));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Requested on the dialog before its content is shown, as window features must be.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.picker_duration_hour, null);
        hoursPicker = (NumberPicker) view.findViewById(R.id.picker_hours);
        minutesPicker = (NumberPicker) view.findViewById(R.id.picker_minutes);
        doneButton = (Button)view.findViewById(R.id.done_button);
        doneButton.setText(Translator.getInstance().translate("31381", "Done"));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, with the values read from the
                // pickers at tap time.
                dismiss();
                if(changedListener!=null)
                    changedListener.onDurationChanged(new Duration(hoursPicker.getValue(), minutesPicker.getValue()));
            }
        });
        configurePickers();
        // Saved text wins over the value given to setDurationAsString, so a recreated dialog keeps
        // what the user had scrolled to.
        if (savedInstanceState != null && savedInstanceState.getString("durationText") != null)
            durationText = savedInstanceState.getString("durationText");
        setDurationFromText(durationText);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before the view exists the pickers are null, so the last text given is saved instead.
        // Otherwise 2 h 7 min, for example, is saved as "2:7", which setDurationFromText reads
        // back.
        if (hoursPicker != null && minutesPicker != null)
            outState.putString("durationText", hoursPicker.getValue() + ":" + minutesPicker.getValue());
        else
            outState.putString("durationText", durationText);
    }

    @Override
    public void onResume() {
        super.onResume();
        int w = getResources().getDimensionPixelSize(R.dimen.width_picker_duration);
        int h = getResources().getDimensionPixelSize(R.dimen.height_picker_duration);
        // Sets the dialog window to the width and height from dimension resources.
        getDialog().getWindow().setLayout(w, h);
    }

    public interface OnChangedListener{
        public void onDurationChanged(Duration duration);
    }
    /**
     * A non-static inner class, so each Duration holds a reference to the fragment that created
     * it.
     */
    public class Duration{
        private int hours;
        private int minutes;

        public Duration(int hours, int minutes) {
            this.hours = hours;
            this.minutes = minutes;
        }

        public int getHours() {
            return hours;
        }

        public int getMinutes() {
            return minutes;
        }
    }

    public void setChangedListener(OnChangedListener changedListener) {
        this.changedListener = changedListener;
    }


    public void setDurationAsString(String duration) {
        this.durationText = duration;
    }
}
