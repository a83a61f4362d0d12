/*
 * Base class for the tappable tiles on a monitor screen. The constructor inflates a shared button
 * layout into a RelativeLayout container, finds its label and icon, routes taps to onSelected and
 * then calls the subclass hook configure. Subclasses set their own icon and text there and supply
 * data later through their own setters.
 */
package com.selvarel.synergy.core.activities.monitor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.R;

public abstract class MonitorButton {
	
	protected Activity activity;
	protected View button;
	protected RelativeLayout container;
	protected ImageView icon;
	protected TextView label;
	protected String screenName;
	
	private LayoutInflater inflater;
	
	public MonitorButton(Activity activity, String screenName) {
		this.activity = activity;
		this.screenName = screenName;
		// initView runs inside this constructor, so configure executes before any subclass
		// constructor body or field initializer and may rely only on the views set up here.
		inflater = this.activity.getLayoutInflater();
		this.initView();
	}
	
	protected abstract void configure();
	
	View.OnClickListener clickListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			onSelected();
		}
	};

	public abstract void onSelected();
	
	protected void initView() {
	    container = new RelativeLayout(activity);
	    // Inflated without a parent; the MATCH_PARENT params are applied when the button is added
	    // to the container.
	    button = (View) inflater.inflate(R.layout.monitor_button, null);
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	    container.addView(button, params);
	    // Looked up through the container after addView, so the ids resolve inside the inflated
	    // button.
	    label = (TextView) container.findViewById(R.id.monitorText);
	    icon = (ImageView) container.findViewById(R.id.monitorIcon);
		button.setOnClickListener(clickListener);
		// configure comes last, so the views it changes have already been found.
		configure();
	}

	public View getView() {
		return container;
	}	

}
