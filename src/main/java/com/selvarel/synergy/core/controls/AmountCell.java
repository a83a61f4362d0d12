/*
 * A list cell for editing a numeric amount with a currency button, built on ControlBase. setData
 * shows a property's caption, its related property's value as the currency code and its own value.
 * Edits then flow through a TextWatcher, either into an Opportunity's amount when
 * setDataWithOpportunity was used, or back into the property. Tapping the cell focuses the field
 * and raises the keyboard, and tapping the currency button hands the related property to an
 * OnCurrencyBrowserListener.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.model.opportunity.Opportunity;
import com.selvarel.synergy.core.model.workflow.RequestProperty;

public class AmountCell extends ControlBase {

    private TextView labelView;
    private Button currencyButton;
    private EditText editText;
    private Activity activity;
    /**
     * When not null, typed text updates this amount instead of the current property.
     */
    private Opportunity opportunity;

    /*Listener for button click to hand out a currencyBrowser*/
    private OnCurrencyBrowserListener currencyBrowserListener;

    public interface OnCurrencyBrowserListener {
        void onCurrencyBrowse(RequestProperty property, TextView imgCaption);
    }

    /*Click listeners*/
    private View.OnClickListener currencyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currencyBrowserListener != null) {
                // The listener receives the currency property and the button so it can write the
                // chosen code onto it; with no listener set the tap does nothing.
                currencyBrowserListener.onCurrencyBrowse(getCurrentProperty().getRelatedProperty(), currencyButton);
            }
        }
    };

    private View.OnClickListener cellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editText.setFocusableInTouchMode(true);
            editText.requestFocusFromTouch();
            // The Activity kept by the constructor supplies the input method service used to show
            // the keyboard.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            // Place the cursor at the end of the text
            editText.setSelection(editText.getText().length());
        }
    };

    //facade
    public void setCurrencyBrowserListener(OnCurrencyBrowserListener listener) {
        this.currencyBrowserListener = listener;
    }




    public AmountCell(Activity activity, BaseAdapter adapter) {
        super(activity, adapter, R.layout.cell_amount_edit);
        this.activity = activity; // to have access to inputservice
        labelView = (TextView) cellView.findViewById(R.id.txtLabel);
        editText = (EditText) cellView.findViewById(R.id.edtMain);
        currencyButton = (Button) cellView.findViewById(R.id.currency);
        currencyButton.setOnClickListener(currencyClickListener);
        cellView.setOnClickListener(cellClickListener);
    }

    private void updateViews(String aLabel, String aCurrencyCode, String aValue) {
        labelView.setText(aLabel);
        currencyButton.setText(aCurrencyCode);
        // The watcher is detached while the text is replaced, so showing a stored value is not
        // written back as if the user had typed it.
        editText.removeTextChangedListener(textWatcher);
        editText.setText(aValue);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.addTextChangedListener(textWatcher);
    }

    private void disableCurrencyButton() {
        currencyButton.setEnabled(false);
        currencyButton.setTextColor(currencyButton.getResources().getColor(R.color.TextSubtle));
    }

    /**
     * In this mode the currency cannot be changed, since the button is disabled right after the
     * views are filled.
     */
    public void setDataWithOpportunity(RequestProperty property, Opportunity opportunity) {
        this.opportunity = opportunity;
        setData(property);

        //disable the currency button
        disableCurrencyButton();
    }

    public View getView() {
        return cellView;
    }

    /**
     * TextWatcher for the Amount EditText
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if (opportunity != null) {
                // An empty field sets the amount to 0; otherwise, for example, "12.5" becomes
                // 12.5f.
                if (String.valueOf(s).isEmpty()) {
                    opportunity.setAmount(0.0f);
                } else {
                    try {
                        opportunity.setAmount(Float.parseFloat(String.valueOf(s)));
                    } catch (NumberFormatException e) {
                        // Partial input such as a lone decimal point leaves the amount as it was.
                    }
                }
            } else if (getCurrentProperty() != null) {
                // Without an opportunity the Editable itself is stored as the property value.
                getCurrentProperty().setValue(s);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    public void setData(RequestProperty property) {
        setProperty(property);
        if(property != null){
            // A null property only clears the current property and leaves the previous texts on
            // screen; a non-null one must have a related property and non-null values for the
            // toString calls.
            updateViews(getCurrentProperty().getCaption(),  getCurrentProperty().getRelatedProperty().getValue().toString(), getCurrentProperty().getValue().toString());
        }
    }
}
