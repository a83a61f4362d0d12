/*
 * Shows a RequestProperty as a captioned switch and writes the checked state back to the property.
 * setDataWithDisabled stores the property and calls updateSwitch. updateSwitch loads the caption
 * and state, enables the switch unless the cell is read-only, and attaches the listener. The
 * property's value must be a Boolean.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.model.workflow.RequestProperty;

public class ToggleCell extends ControlBase {

    private TextView label;
    private Switch toggleSwitch;

    public ToggleCell(Activity activity, BaseAdapter adapter) {
        super(activity, adapter, R.layout.cell_requestbase_switch);

        label = (TextView)cellView.findViewById(R.id.label);
        toggleSwitch = (Switch)cellView.findViewById(R.id.toggleSwitch);
    }

    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Writes to whichever property is current when the switch changes, so after a rebind
            // it targets the new property.
            getCurrentProperty().setValue(isChecked);
        }
    };

    private void updateSwitch(boolean readOnly) {
        label.setText(getCurrentProperty().getCaption());

        Boolean value = (Boolean)getCurrentProperty().getValue();

        // The listener stays attached from any earlier bind, so this setChecked can fire it; it
        // then writes the value just read back into the same property.
        toggleSwitch.setChecked(value);
        toggleSwitch.setEnabled(!readOnly);
        toggleSwitch.setOnCheckedChangeListener(checkListener);
    }

    public void setDataWithDisabled(RequestProperty property, boolean cellDisabled) {
        setProperty(property);

        if (property != null) {
            updateSwitch(cellDisabled);
        }
    }

    @Override
    public View getView() {
        return cellView;
    }

    @Override
    public void setDisabled(boolean cellDisabled) {
        // Only marks the background as read-only; the switch itself is disabled through
        // setDataWithDisabled.
        if (cellDisabled && cellBackground != null) {
            cellBackground.setBackgroundResource(R.color.CellBackgroundReadOnly);
        }
    }
}
