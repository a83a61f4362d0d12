/*
 * Builds a date button view: an inflated layout inside a RelativeLayout, with a date line, a sub
 * line and an icon. The content starts disabled and is enabled only once setDateDisplay has filled
 * it, and getView returns the wrapper to add to a parent.
 */
package com.selvarel.synergy.core.activities.opportunity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.R;

public class OpportunityDateButton {
	
	protected Activity activity;
	private LayoutInflater inflater;
	protected RelativeLayout container;
	protected TextView dateText;
	protected TextView subText;
	protected ImageView dateIcon;
	protected View contentView;
	
	public OpportunityDateButton(Activity activity) {
		super();
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		// Views are built in the constructor, so every field is set before any setter can run.
		createViews();
	}

	protected void createViews() {
		container = new RelativeLayout(activity);
		
		contentView = inflater.inflate(R.layout.button_date_opportunity, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
	            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		container.addView(contentView, layoutParams);
		
		dateText = (TextView) container.findViewById(R.id.txtDate);
		subText = (TextView) container.findViewById(R.id.txtSub);
		dateIcon = (ImageView) container.findViewById(R.id.dateIcon);
		
		contentView.setEnabled(false);
	}
	
	/**
	 * drawable must be a valid drawable resource id, or getDrawable throws
	 * Resources.NotFoundException.
	 */
	public void setDateDisplay(String date, String time, int drawable) {
		dateText.setText(date);
		subText.setText(time);
		
		dateIcon.setImageDrawable(activity.getResources().getDrawable(drawable));
		
		contentView.setEnabled(true);
	}
	
	public View getView() {
		return container;
	}
	
}
