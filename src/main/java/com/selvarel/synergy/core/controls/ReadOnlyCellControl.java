package com.selvarel.synergy.core.controls;

import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * This class Class is customized control which have label and read only text
 */
public class ReadOnlyCellControl extends FrameLayout {

    private TextView labelView;
    private TextView valueView;

    /**
     * labelView and valueView must be assigned before setLabel or setValue is called.
     */
    public void setLabel(String action) {
        labelView.setText(action);
    }

    public void setValue(String subText) {
        valueView.setText(subText);
    }

    protected ReadOnlyCellControl() {
        super(null);
    }

}
