/*
 * Builds one sign-list row from the cell_signlistitem layout and fills it from a SignListItem. The
 * constructor inflates the layout once and caches every child view. setData then writes the date,
 * the times, the request colour, the text fields and the selection state into those cached views,
 * so calling setData again reuses the same cell for another item.
 */
package com.selvarel.synergy.exactfsoffline.controls;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.model.SignListItem;

public class SignListCell {

	private View view;
	private final ImageView checkBox;
	private TextView startTimeLabel;
	private TextView endTimeLabel;
	private TextView dateLabel;
	private FrameLayout requestColorView;
	private TextView activityDescription;
	private TextView requestDescription;
	private TextView engineer;
	private TextView configurationHeader;
	private TextView configuration;
	private TextView serialNumber;

	public SignListCell(Activity activity) {
		// Inflated with a null parent, so the view is not attached anywhere and the caller places
		// it.
		view = activity.getLayoutInflater().inflate(R.layout.cell_signlistitem, null);
		checkBox = (ImageView)view.findViewById(R.id.checkBox);
		startTimeLabel = (TextView)getView().findViewById(R.id.label_startTime);
		endTimeLabel = (TextView)getView().findViewById(R.id.label_endTime);
		dateLabel = (TextView)getView().findViewById(R.id.label_date);
		requestColorView = (FrameLayout)getView().findViewById(R.id.requestColor);
		activityDescription = (TextView)view.findViewById(R.id.txtActivityDescription);
		requestDescription = (TextView)getView().findViewById(R.id.txtRequestDescription);
		engineer = (TextView)getView().findViewById(R.id.txtEngineer);
		configurationHeader = (TextView)getView().findViewById(R.id.txtConfigurationHeader);
		configuration = (TextView)getView().findViewById(R.id.txtConfiguration);
		serialNumber = (TextView)getView().findViewById(R.id.txtSerialNumber);
	}

	/**
	 * Lets the layout leave out any of these text views: findViewById returns null for an absent
	 * id, and the write is then skipped.
	 */
	private void setTextIfPresent(TextView view, String text) {
		if (view != null) {
			view.setText(text);
		}
	}

	private void setSelected(boolean isSelected) {
        activityDescription.setSelected(isSelected);
		checkBox.setSelected(isSelected);
	}

	public View getView() {
		return this.view;
	}

	public void setData(SignListItem item) {
		dateLabel.setText(Utilities.formatDate(item.getStartDate()));
		startTimeLabel.setText(Utilities.formatTime(item.getStartDate()));
		endTimeLabel.setText(Utilities.formatTime(item.getEndDate()));
		// The colour arrives as a decimal string. For example, "255" gives hex "ff", which parses
		// back to 255; subtracting 0x1000000 wraps that to 0xFF0000FF, which is opaque because the
		// alpha byte is FF for any value below 0x1000000.
		String color = Integer.toHexString(Integer.parseInt(item.getRequestColor()));
		requestColorView.setBackgroundColor(Integer.parseInt(color, 16) - 0x1000000);
		setTextIfPresent(activityDescription, item.getActivityDescription());
		setTextIfPresent(requestDescription, item.getRequestDescription());
		setTextIfPresent(engineer, item.getEngineer());
		setTextIfPresent(configurationHeader, item.getConfigurationHeader());
		setTextIfPresent(configuration, item.getConfiguration());
		setTextIfPresent(serialNumber, item.getSerialNumber());

		setSelected(item.isSelected());
	}

}
