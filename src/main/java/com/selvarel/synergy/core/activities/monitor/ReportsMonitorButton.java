/*
 * Monitor tile that opens the report list for one account. setData stores the account id and
 * enables the button. A tap logs a timing event, passes the id to a new ReportListFragment and
 * hands the fragment to the MainActivity with the tag "reports".
 */
package com.selvarel.synergy.core.activities.monitor;

import android.app.Activity;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.reports.ReportListFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;

public class ReportsMonitorButton extends MonitorButton {
	
	/**
	 * Null until setData runs, and a tap before then passes null to the fragment.
	 */
	private String accountId;

	public ReportsMonitorButton(Activity parentActivity, String screenName) {
		super(parentActivity, screenName);
	}

	@Override
	protected void configure() {
		icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.menu_reports));
		label.setText(Translator.getInstance().translate("37213", "Reports"));
	}

	@Override
	public void onSelected() {
		GATracker.trackTiming(this.screenName, "MonitorReportsTapped", null, 0L);
		ReportListFragment fragment = new ReportListFragment();
		fragment.setAccountId(this.accountId);
		((MainActivity) this.activity).onNavigate(fragment, "reports");
	}

	public void setData(String accountId) {
		this.accountId = accountId;
		button.setEnabled(true);
	}
	
}
