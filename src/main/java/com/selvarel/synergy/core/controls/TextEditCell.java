/*
 * Shows a labelled editable field in a list and writes each edit back to an Opportunity's
 * description or to the current RequestProperty's value. setData or setOpportunityData binds a
 * property, and bindEditor detaches the text watcher while it loads the caption, formatted value
 * and input type, so loading does not write back. Tapping the row focuses the field, opens the
 * soft keyboard and moves the cursor to the end. Duration properties disable both editing and the
 * tap.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.opportunity.Opportunity;
import com.selvarel.synergy.core.model.workflow.RequestProperty;

public class TextEditCell extends ControlBase {

    private EditText editText;
    private TextView label;
    private RelativeLayout cell;

    /**
     * When set, edits go to this opportunity's description, and the property only supplies the
     * caption and the starting value. Calling setData alone leaves an earlier opportunity in
     * place.
     */
    private Opportunity opportunity;
    private Activity activity;

    public TextEditCell(Activity activity, BaseAdapter adapter) {
        super(activity, adapter, R.layout.cell_text_edit);

        this.activity = activity;

        label = (TextView) cellView.findViewById(R.id.txtLabel);
        editText = (EditText) cellView.findViewById(R.id.edtMain);
        cell = (RelativeLayout) cellView.findViewById(R.id.cell);

        cell.setOnClickListener(focusListener);
    }

    private void bindEditor(String labelText, String text, RequestProperty.DataType dataType) {
        // Removing the watcher first keeps setText below from firing afterTextChanged and
        // overwriting the model with the value it was just loaded from.
        editText.removeTextChangedListener(textWatcher);

        label.setText(labelText);
        editText.setText(text);
        if (dataType == RequestProperty.DataType.Int) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (dataType == RequestProperty.DataType.Double) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        editText.addTextChangedListener(textWatcher);
    }

    private View.OnClickListener focusListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Enables touch focus before asking for it, because requestFocusFromTouch needs a view
            // that can take focus in touch mode.
            editText.setFocusableInTouchMode(true);
            editText.requestFocusFromTouch();

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

            // Puts the cursor after the last character so typing appends to the text.
            editText.setSelection(editText.getText().length());
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            if (opportunity != null) {
                opportunity.setDescription((String) s.toString());
            } else if (getCurrentProperty() != null) {
                if (getCurrentProperty().getDataType() == RequestProperty.DataType.Int) {
                    if (s.toString().length() > 0) {
                        // Keeps at most nine digits so the value fits in an int. For example,
                        // typing "1234567890" replaces the text with its first nine characters,
                        // "123456789". The replace fires this watcher again on the shorter text
                        // before parsing continues here.
                        if (s.toString().length() > 9) {
                            int selectionStart = 0;
                            int selectionEnd = s.length();
                            s.replace(selectionStart, selectionEnd, s, selectionStart, selectionEnd - 1);
                        }

                        // If Integer.valueOf rejects the text, the property value stays unchanged.
                        try {
                            int newValue = Integer.valueOf(s.toString());
                            getCurrentProperty().setValue(newValue);
                        } catch (Exception e) {
                            // do nothing
                        }

                    } else {
                        // An emptied field stores null rather than zero, and the Double branch
                        // below does the same.
                        getCurrentProperty().setValue(null);
                    }
                } else if (getCurrentProperty().getDataType() == RequestProperty.DataType.Double) {
                    if (s.toString().length() > 0) {
                        getCurrentProperty().setValue(Utilities.parseDecimal(s.toString()));
                    } else {
                        getCurrentProperty().setValue(null);
                    }
                } else {
                    getCurrentProperty().setValue(s.toString());
                }

                // Runs only for property edits; the opportunity branch skips it.
                updateClearButtonVisibility();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * Must be called instead of setData when edits should go to the opportunity.
     */
    public void setOpportunityData(RequestProperty property, Opportunity opportunity) {
        this.opportunity = opportunity;

        setData(property);
    }

    @Override
    public View getView() {
        return cellView;
    }

    public void setData(RequestProperty property) {
        setProperty(property);

        if (getCurrentProperty() != null) {
            // A duration cannot be typed here, so the field is disabled and the row tap listener
            // removed. Binding a later non-duration property restores both.
            if (property.isDuration()) {
                editText.setEnabled(false);
                cell.setOnClickListener(null);
            } else {
                editText.setEnabled(true);
                cell.setOnClickListener(focusListener);
            }

            bindEditor(getCurrentProperty().getCaption(), getCurrentProperty().formatValue(), getCurrentProperty().getDataType());
        }
    }
}
