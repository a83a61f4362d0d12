/*
 * Inflates one of two today rows, the plain one or, when showWelcomeMessage is true, the one for
 * no appointments, and sets its message text.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvarel.synergy.core.R;

public class CalendarListTodayCell {

    private LayoutInflater inflater;
    private View view;
    private TextView textView;

    public CalendarListTodayCell(Activity activity, boolean showWelcomeMessage) {

        this.inflater = activity.getLayoutInflater();

        if (!showWelcomeMessage) {
            view = inflater.inflate(R.layout.cell_calendarlist_today, null);
        } else {

            view = inflater.inflate(R.layout.cell_calendarlist_today_noappointments, null);
        }

        // Both layouts must contain txtMain, since setData writes to it whichever one was chosen.
        textView = (TextView) view.findViewById(R.id.txtMain);

    }

    public View getView() {

        return view;

    }

    public void setData(String message) {
        textView.setText(message);
    }
}
