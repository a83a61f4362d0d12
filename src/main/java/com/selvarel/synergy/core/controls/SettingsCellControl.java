/*
 * Inflates a two-line settings row layout into itself, from code or from XML, and exposes its main
 * and sub texts, an optional switch, an optional checkbox and the row frame. Both constructors
 * inflate the layout and then run initViews. initViews hides the switch and the checkbox, so a
 * caller must turn them on with setSwitchVisible or setCheckBoxVisible. makeReadOnly only restyles
 * the row, and callers reach the controls through the getters to attach listeners.
 */
package com.selvarel.synergy.core.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.helpers.Utilities;

public class SettingsCellControl extends FrameLayout {

    private RelativeLayout frame;
    private TextView mainText;
    private TextView subText;

    private CheckBox settingsCheckBox;
    private Switch settingsSwitch;

    public SettingsCellControl(Context context) {
        super(context);

        // Inflating with this as root adds the layout as a child of this frame, which lets
        // findViewById in initViews find its views.
        LayoutInflater.from(context).inflate(R.layout.cell_doubleline_settings, this);

        initViews();
    }

    public SettingsCellControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.cell_doubleline_settings, this);

        initViews();
    }

    /**
     * Must run after inflation, because before it each lookup would return null.
     */
    private void initViews() {
        frame = (RelativeLayout) findViewById(R.id.cell_settings);

        mainText = (TextView) findViewById(R.id.txtMain);
        subText = (TextView) findViewById(R.id.txtSub);

        settingsSwitch = (Switch) findViewById(R.id.switch_settings);
        settingsSwitch.setVisibility(View.GONE);

        settingsCheckBox = (CheckBox) findViewById(R.id.checkbox_settings);
        settingsCheckBox.setVisibility(View.GONE);
    }

    /**
     * Greys the row by swapping the frame background and fading the texts and the checkbox to half
     * opacity. The switch is not faded and nothing is disabled.
     */
    public void makeReadOnly() {
        frame.setBackgroundResource(R.color.CellBackgroundReadOnly);

        mainText.setAlpha((float) 0.5);
        subText.setAlpha((float) 0.5);
        settingsCheckBox.setAlpha((float) 0.5);
    }

    public void setSwitchVisible(boolean visible) {
        if (visible) {
            settingsSwitch.setVisibility(View.VISIBLE);
        } else {
            settingsSwitch.setVisibility(View.GONE);
        }
    }

    public void setCheckBoxVisible(boolean visible) {
        if (visible) {
            settingsCheckBox.setVisibility(View.VISIBLE);
        } else {
            settingsCheckBox.setVisibility(View.GONE);
        }
    }

    public CheckBox getCheckBox() {
        return settingsCheckBox;
    }

    public View getFrame() {
        return frame;
    }

    public Switch getSwitch() {
        return settingsSwitch;
    }

    public void setMainText(String text) {
        mainText.setText(text);
    }

    /**
     * A null or empty text hides the second line with GONE, so the main text takes the row's
     * space; any other text shows the line again.
     */
    public void setSubText(String text) {
        if (Utilities.isNullOrEmpty(text)) {
            subText.setVisibility(GONE);
        } else {
            subText.setVisibility(VISIBLE);
            subText.setText(text);
        }
    }
}
