/*
 * Wraps a single-line cell layout inflated from an activity and not attached to any parent, so the
 * caller adds getView to a list or container and fills its only text through setData.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvarel.synergy.core.R;

public class SingleLineCell {

    private TextView textView;

    private LayoutInflater inflater;
    private View view;

    public SingleLineCell(Activity activity) {
        inflater = activity.getLayoutInflater();
        // With a null parent, the layout parameters on the XML root are not applied until the
        // caller places the view.
        view = inflater.inflate(R.layout.cell_singleline, null);

        textView = (TextView) view.findViewById(R.id.txtMain);
    }

    public View getView() {
        return view;
    }

    public void setData(String data) {
        textView.setText(data);
    }
}
