/*
 * Monitor tile that opens the opportunity list of another owner. setData stores a contact id as
 * the owner together with a mode and enables the button. A tap logs a timing event, builds an
 * OtherOpportunityListFragment with sort order 1 and the stored mode and owner, and navigates
 * through the MainActivity with the tag "opportunities".
 */
package com.selvarel.synergy.core.activities.monitor;

import android.app.Activity;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.opportunity.OtherOpportunityListFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;

public class OpportunitiesMonitorButton extends MonitorButton {
	
	private String ownerId;
	/**
	 * Passed unchanged as the first argument of setListFilter; it is 0 until setData is called.
	 */
	private int mode;

	public OpportunitiesMonitorButton(Activity parentActivity, String screenName) {
		super(parentActivity, screenName);
	}

	@Override
	protected void configure() {
		icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.menu_opportunities));
		label.setText(Translator.getInstance().translate("34680", "Opportunities"));
	}

	public void setData(String contactId, int mode) {
		// The contact id is kept as the owner id for the list filter.
		this.ownerId = contactId;
		this.mode = mode;
		button.setEnabled(true);
	}

	@Override
	public void onSelected() {
		GATracker.trackTiming(this.screenName, "MonitorOpportunitiesTapped", null, 0L);
		OtherOpportunityListFragment fragment = new OtherOpportunityListFragment();
		fragment.setSortOrder(1);
		fragment.setListFilter(this.mode, this.ownerId);
		((MainActivity) this.activity).onNavigate(fragment, "opportunities");
	}

}
