/*
 * Monitor tile labelled for workflows. setData stores a workflow id and enables the button. A tap
 * logs a timing event and asks the MainActivity to show a new plain support Fragment under the tag
 * "workflow".
 */
package com.selvarel.synergy.core.activities.monitor;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;

public class WorkflowMonitorButton extends MonitorButton {
	
	private String workflowId;
	

	public WorkflowMonitorButton(Activity parentActivity, String screenName) {
		super(parentActivity, screenName);
	}

	@Override
	protected void configure() {
		// configure does not change the enabled state; only setData enables the button.
		icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.menu_workflow));
		label.setText(Translator.getInstance().translate("224", "Workflow"));
	}

	@Override
	public void onSelected() {
		GATracker.trackTiming(this.screenName, "MonitorWorkflowTapped", null, 0L);
		Fragment fragment = new Fragment();
		((MainActivity) this.activity).onNavigate(fragment, "workflow");		
	}

	public void setData(String workflowId) {
		this.workflowId = workflowId;
		button.setEnabled(true);
	}
}
