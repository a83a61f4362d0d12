/*
 * A list cell showing a property's caption and formatted value; a tap on the cell layout is
 * forwarded, with the property and the value TextView, to an OnBrowserCellListener so the listener
 * can pick a new value and update the text.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.model.workflow.RequestProperty;

public class BrowserCell extends ControlBase {
	
	private TextView labelView, valueView;
	private RelativeLayout cellLayout;

    /*Listener for clicks on the cell*/
    private OnBrowserCellListener browserCellListener;

    public interface OnBrowserCellListener
    {
        void onBrowserCellClick (RequestProperty property, TextView imgCaption);
    }

    //Click listeners
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick (View v)
        {
            // Passing valueView lets the listener rewrite the shown value directly; without a
            // listener the tap is ignored.
            if (browserCellListener != null)
                browserCellListener.onBrowserCellClick(getCurrentProperty(), valueView);
        }
    };

    //facade
    public void setBrowserCellListener(OnBrowserCellListener listener)
    {
        this.browserCellListener = listener;
    }

	/**
	 * Initiate the Views
	 */
	public BrowserCell(Activity activity, BaseAdapter adapter) {
        super(activity, adapter, R.layout.cell_picker_generic);

        labelView = (TextView) cellView.findViewById(R.id.txtLabel);
        valueView = (TextView) cellView.findViewById(R.id.txtMain);

        cellLayout = (RelativeLayout) cellView.findViewById(R.id.cell);
        // The listener goes on the inner cell layout rather than cellView, so only taps inside it
        // count.
        cellLayout.setOnClickListener(clickListener);
    }

    //Update Views
	private void updateTexts(String aLabel, String aValue) {
		labelView.setText(aLabel);
		valueView.setText(aValue);
	}

    public View getView()
    {
        return cellView;
    }

	public void setData(RequestProperty property) {
		setProperty(property);
        // A null property hides the clear button through setProperty but leaves the old texts in
        // place.
        if(property != null){
            updateTexts(property.getCaption(), property.formatValue());
        }
	}
}
