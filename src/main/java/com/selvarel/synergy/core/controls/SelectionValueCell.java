/*
 * Shows a RequestProperty's caption and formatted value, and on tap opens a dialog whose
 * NumberPicker lists the property's selection values. Done stores the chosen value back into the
 * property and refreshes the shown text; Cancel only closes. A property named SecurityLevel gets a
 * layout with a number field that is kept in step with the picker in both directions. A number
 * typed there from 11 to 99 is stored as is instead of a picker entry. isSecurityLevel and
 * securityLevelInput are reset on each open and shared by the dialog handlers.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.workflow.RequestProperty;
import com.selvarel.synergy.core.model.workflow.SelectionValue;

import java.util.List;

public class SelectionValueCell extends ControlBase {
    private TextView labelText;
    private TextView valueText;
    private RelativeLayout container;
    private Activity activity;
    /**
     * Recomputed on every tap, so the Done handler reads the state of the dialog that is currently
     * open.
     */
    private boolean isSecurityLevel;
    /**
     * Set only for SecurityLevel dialogs; pickerValueListener is attached only in that case, so it
     * never sees this field null.
     */
    private EditText securityLevelInput;

    public SelectionValueCell(Activity hostActivity,
                              BaseAdapter baseAdapter) {
        super(hostActivity, baseAdapter, R.layout.cell_picker_generic);
        activity = hostActivity;

        labelText = (TextView) cellView.findViewById(R.id.txtLabel);
        valueText = (TextView) cellView.findViewById(R.id.txtMain);
        container = (RelativeLayout) cellView.findViewById(R.id.cell);

        container.setOnClickListener(openPickerListener);
    }

    /**
     * Reads the property through getCurrentProperty, so setProperty must have run first, as
     * setData ensures.
     */
    private void bindValues() {
        labelText.setText(getCurrentProperty().getCaption());
        valueText.setText(getCurrentProperty().formatValue());
    }

    public View getView() {
        return cellView;
    }

    /**
     * The property is stored even when null, but the text is refreshed only for a non-null one.
     */
    public void setData(RequestProperty property) {
        setProperty(property);
        if (property != null) {
            bindValues();
        }
    }

    private View.OnClickListener openPickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With no selection values the tap does nothing and no dialog opens.
            List<SelectionValue> values = getCurrentProperty().getSelectionValues();
            int size = values.size();
            if (size > 0) {
                String[] valueArray = new String[size];
                int currentValueIndex = -1;

                for (int x = 0; x < size; x++) {
                    SelectionValue value = values.get(x);
                    // A label uses the description when present and the raw value otherwise; a
                    // still-empty label becomes a space so every slot shows something.
                    if (Utilities.isNullOrEmpty(value.getDescription())) {
                        valueArray[x] = value.getValue();
                    } else {
                        valueArray[x] = value.getDescription();
                    }
                    if (Utilities.isNullOrEmpty(valueArray[x])) {
                        valueArray[x] = " ";
                    }
                    // Matches the current value's string against each raw value, ignoring case;
                    // the last match wins, and -1 means none matched.
                    if (null != getCurrentProperty() && null != getCurrentProperty().getValue() && getCurrentProperty().getValue().toString().equalsIgnoreCase(value.getValue())) {
                        currentValueIndex = x;
                    }
                }

                Dialog dialog = new Dialog(activity);
                dialog.setTitle(Translator.getInstance().translate("33743", "Please select an item"));

                isSecurityLevel = false;
                if (getCurrentProperty().getName().equalsIgnoreCase("SecurityLevel")) {
                    isSecurityLevel = true;
                    // With no match, a SecurityLevel picker starts at index 5.
                    if (currentValueIndex == -1) {
                        currentValueIndex = 5;
                    }
                    dialog.setContentView(R.layout.picker_security_level);
                } else {
                    dialog.setContentView(R.layout.picker_value);
                }

                Button done_button = (Button) dialog.findViewById(R.id.btn_done_valuepicker);
                done_button.setText(Translator.getInstance().translate("31381", "Done"));
                Button cancel_button = (Button) dialog.findViewById(R.id.btn_cancel_valuepicker);
                cancel_button.setText(Translator.getInstance().translate("1021", "Cancel"));
                final NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.numberPicker);
                // The picker range 0 to size-1 lines up with valueArray, so a picker value is also
                // an index into getSelectionValues.
                picker.setMaxValue(size - 1);
                picker.setMinValue(0);
                // Without a match the picker keeps its minimum, 0, for ordinary properties.
                if (currentValueIndex >= 0)
                    picker.setValue(currentValueIndex);
                picker.setDisplayedValues(valueArray);
                picker.setWrapSelectorWheel(false);
                // Blocking descendant focus keeps the keyboard away from the picker's own text
                // field, so values change only by scrolling.
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // A final copy lets the Done and Cancel handlers close this dialog.
                final Dialog finalDialog = dialog;

                if (isSecurityLevel) {
                    securityLevelInput = (EditText) dialog.findViewById(R.id.editText_security_level);
                    securityLevelInput.setText(null == getCurrentProperty().getValue() ? "" : getCurrentProperty().getValue().toString());

                    securityLevelInput.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            securityLevelInput.setCursorVisible(true);

                            securityLevelInput.setSelection(securityLevelInput.getText().length());
                        }
                    });

                    securityLevelInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            return false;
                        }
                    });

                    securityLevelInput.addTextChangedListener(new TextWatcher() {
                        public void afterTextChanged(Editable s) {
                            if (!s.toString().isEmpty()) {
                                // Only numbers up to 4, or from 10 to 101, move the picker; 5 to 9
                                // and above 101 leave it where it is.
                                if ((Integer.parseInt(s.toString()) <= 4 || Integer.parseInt(s.toString()) >= 10) && Integer.parseInt(s.toString()) <= 101)
                                    switch (Integer.parseInt(s.toString())) {
                                        case 0:
                                            picker.setValue(0);
                                            break;
                                        case 1:
                                            picker.setValue(1);
                                            break;
                                        case 2:
                                            picker.setValue(2);
                                            break;
                                        case 3:
                                            picker.setValue(3);
                                            break;
                                        case 4:
                                            picker.setValue(4);
                                            break;
                                        case 100:
                                            picker.setValue(6);
                                            break;
                                        case 101:
                                            picker.setValue(7);
                                            break;
                                        default:
                                            picker.setValue(5);
                                            break;
                                    }
                            }
                        }

                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }

                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                        }
                    });
                    picker.setOnValueChangedListener(pickerValueListener);
                }

                // Validates the typed security level, chooses between the typed number and the
                // picker's entry, then writes the value and closes.
                done_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Object val = null;

                        if (isSecurityLevel) {
                            // An empty field shows a message and keeps the dialog open.
                            if (securityLevelInput.getText().toString().isEmpty()) {
                                Utilities.showMessageDialog(activity, Translator.getInstance().translate("35708", "Please select"));
                                return;
                            }
                            int securityLevel = Integer.parseInt(securityLevelInput.getText().toString());

                            // 5 to 9 and anything above 101 are refused, and the dialog stays
                            // open.
                            if ((securityLevel > 4 && securityLevel < 10) || (securityLevel > 101)) {
                                Utilities.showMessageDialog(activity, Translator.getInstance().translate("17751", "Invalid value"));
                                return;
                            }

                            // Only 11 to 99 are stored as the typed Integer, e.g. 42 stores 42.
                            // Typing 10 or 0 to 4, 100 or 101 falls through to the picker's entry,
                            // which the text watcher has already moved.
                            if (securityLevel > 10 && securityLevel < 100) {
                                val = securityLevel;
                            }
                        }

                        if (null == val) {
                            // Stores the raw value of the selection at the picker's index, not its
                            // displayed description.
                            val = getCurrentProperty().getSelectionValues().get(picker.getValue()).getValue();
                        }
                        getCurrentProperty().setValue(val);
                        valueText.setText(getCurrentProperty().formatValue());

                        finalDialog.dismiss();
                    }
                });

                cancel_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finalDialog.dismiss();
                    }
                });

                dialog.show();
            }
        }
    };

    /**
     * Copies the selected entry's raw value into the number field and hides the cursor; that text
     * change runs the text watcher, which sets the picker to the matching index.
     */
    private NumberPicker.OnValueChangeListener pickerValueListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            securityLevelInput.setText(getCurrentProperty().getSelectionValues().get(newVal).getValue());
            securityLevelInput.setCursorVisible(false);
        }
    };

}
