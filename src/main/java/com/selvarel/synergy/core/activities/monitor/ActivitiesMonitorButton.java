/*
 * Monitor tile that opens the requests list, filtered for one record. configure disables it, and
 * only setFilter enables it after storing the filter type, filter value and prefill data. A tap
 * builds a MonitorActivitiesListFragment from those three fields, logs a timing event and asks the
 * MainActivity to show the fragment.
 */
package com.selvarel.synergy.core.activities.monitor;

import android.app.Activity;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.requestlists.MonitorActivitiesListFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.workflow.PrefillDataItem;
import com.selvarel.synergy.core.repositories.WorkflowRepository;

import java.util.List;

public class ActivitiesMonitorButton extends MonitorButton {

	private WorkflowRepository.RequestSearchListFilterType filterType;
	private String filterValue;
	private List<PrefillDataItem> prefillData;

	public ActivitiesMonitorButton(Activity parentActivity, String screenName) {
		super(parentActivity, screenName);
	}

	@Override
	protected void configure() {
		// Disabled here so the tile cannot open the list before setFilter has supplied a filter.
		button.setEnabled(false);
		icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.menu_activities));
		label.setText(Translator.getInstance().translate("17", "Requests"));
	}

	public void setFilter(WorkflowRepository.RequestSearchListFilterType filterType, String filterValue, List<PrefillDataItem> prefillData) {
		this.prefillData = prefillData;
		this.filterType = filterType;
		this.filterValue = filterValue;
		// The button is enabled only after all three fields are stored.
		button.setEnabled(true);
	}

	/**
	 * Runs from the base class click listener; the host must be a MainActivity, since the fragment
	 * goes to its onNavigate with the tag "activities".
	 */
	@Override
	public void onSelected() {
		MonitorActivitiesListFragment fragment = new MonitorActivitiesListFragment();
		fragment.setFilter(filterType, filterValue);
		fragment.setPrefillData(this.prefillData);
		GATracker.trackTiming(this.screenName, "MonitorActivitiesTapped", null, 0L);
		((MainActivity) this.activity).onNavigate(fragment, "activities");
	}

}
