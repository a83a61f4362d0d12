/*
 * Shows a RequestProperty as a read-only caption and formatted value on top of ControlBase's
 * cellView. setData stores the property and, if it is not null, binds the caption and value.
 * Duration properties get the editable text colour, and all other properties get back the colours
 * read at construction.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.model.workflow.RequestProperty;

public class TextViewCell extends ControlBase {

    private TextView label;
    private TextView value;
    private ColorStateList defaultValueColors;

    public TextViewCell(Activity activity, BaseAdapter adapter) {
        super(activity, adapter, R.layout.cell_requestbase_value);

        label = (TextView) cellView.findViewById(R.id.label);
        value = (TextView) cellView.findViewById(R.id.value);
        // Saved once so that a reused cell which showed a duration can go back to the layout's
        // original value colours.
        defaultValueColors = value.getTextColors();
    }

    private void bindValues() {
        label.setText(getCurrentProperty().getCaption());

        if (getCurrentProperty().isDuration()) {
            value.setTextColor(cellView.getResources().getColor(R.color.TextEditable));
        } else {
            value.setTextColor(defaultValueColors);
        }

        value.setText(getCurrentProperty().formatValue());
    }

    /**
     * Acts only when isNormal is true and a background view exists; passing false leaves the
     * current background as it is.
     */
    public void setNormalBackground(boolean isNormal) {
        if (isNormal && cellBackground != null)
            cellBackground.setBackgroundResource(R.color.CellBackgroundNormal);
    }

    @Override
    public View getView() {
        return cellView;
    }

    public void setData(RequestProperty property) {
        setProperty(property);

        if (property != null) {
            bindValues();
        }
    }

    /**
     * Likewise only applies the read-only colour, and passing false does not undo it.
     */
    public void setDisabled(boolean cellDisabled) {
        if (cellDisabled && cellBackground != null) {
            cellBackground.setBackgroundResource(R.color.CellBackgroundReadOnly);
        }
    }
}
