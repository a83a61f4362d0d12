/*
 * Wraps a one-line caption and a checkbox image inflated from a layout, by default
 * cell_checkbox_singleline; setData copies a MasterDataSelectionItem's caption and mirrors its
 * selected flag onto both views.
 */
package com.selvarel.synergy.exactfsoffline.controls;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.model.masterdata.MasterDataSelectionItem;

public class SingleLineCheckBoxCell {

	private View view;
	protected TextView caption;
	private ImageView checkBox;

	public SingleLineCheckBoxCell (Activity activity)  {
		this(activity, R.layout.cell_checkbox_singleline);
	}

	/**
	 * A custom layout must contain label_description and checkBox views, because setData and
	 * setSelected use them without null checks.
	 */
	public SingleLineCheckBoxCell(Activity activity, int cellLayout) {
		view = activity.getLayoutInflater().inflate(cellLayout, null);
		caption = (TextView)view.findViewById(R.id.label_description);
		checkBox = (ImageView)view.findViewById(R.id.checkBox);
	}

	protected void setSelected(boolean isSelected) {
		caption.setSelected(isSelected);
		checkBox.setSelected(isSelected);
	}

	public View getView() {
		return this.view;
	}

	public void setData(MasterDataSelectionItem cellData) {
		caption.setText(cellData.getCaption());
		setSelected(cellData.isSelected());
	}

}
