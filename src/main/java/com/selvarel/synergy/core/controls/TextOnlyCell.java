/*
 * Holds a single-label cell view inflated from an activity without a parent; the caller places
 * getView where it belongs and sets the only text with setText.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvarel.synergy.core.R;

public class TextOnlyCell {

    private LayoutInflater inflater;

    private View view;
    private TextView label;

    public TextOnlyCell(Activity activity) {
        inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.cell_text_only, null);

        label = (TextView)view.findViewById(R.id.label);
    }

    public View getView() {
        return view;
    }

    public void setText(String text) {
        label.setText(text);
    }
}
