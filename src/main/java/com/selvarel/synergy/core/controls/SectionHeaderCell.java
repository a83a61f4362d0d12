/*
 * Inflates a section header layout once in the constructor and shows a title; setData hides the
 * sub line.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvarel.synergy.core.R;

public class SectionHeaderCell {

    private LayoutInflater inflater;
    private View view;

    private TextView titleText;
    private TextView subText;

    public SectionHeaderCell(Activity activity) {
        inflater = activity.getLayoutInflater();

        view = inflater.inflate(R.layout.cell_sectionheader, null);
        titleText = (TextView) view.findViewById(R.id.txtMain);
        subText = (TextView) view.findViewById(R.id.txtSub);
    }

    public View getView() {
        return view;
    }

    /**
     * The sub line is hidden on every call because only a title is shown.
     */
    public void setData(String value) {
        titleText.setText(value);
        subText.setVisibility(View.GONE);
    }

}
