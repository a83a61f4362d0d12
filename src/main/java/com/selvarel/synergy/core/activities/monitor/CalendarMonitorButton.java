/*
 * Monitor tile that opens a person's calendar card. setData stores a person id and prefill data
 * and enables the button. A tap logs a timing event, passes both values to a new
 * CalendarCardFragment and hands it to the MainActivity with the tag "PersonCalendar".
 */
package com.selvarel.synergy.core.activities.monitor;

import android.app.Activity;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.calendar.CalendarCardFragment;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.workflow.PrefillDataItem;

import java.util.List;

public class CalendarMonitorButton extends MonitorButton {

	private String personId;
	private List<PrefillDataItem> prefillData;

	public CalendarMonitorButton(Activity parentActivity, String screenName) {
		super(parentActivity, screenName);
	}

	@Override
	protected void configure() {
		// configure leaves the enabled state alone, unlike the tiles that start disabled.
		icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.menu_calendar));
		label.setText(Translator.getInstance().translate("8422", "Calendar"));
	}

	public void setData(String personId, List<PrefillDataItem> prefillData) {
		this.personId = personId;
		this.prefillData = prefillData;
		button.setEnabled(true);
	}

	/**
	 * A tap before setData passes null for both the person id and the prefill data, since neither
	 * field has an initializer.
	 */
	@Override
	public void onSelected() {
		GATracker.trackTiming(this.screenName, "MonitorCalendarTapped", null, 0L);
		CalendarCardFragment fragment = new CalendarCardFragment();
		fragment.setFilterAndPrefillData(personId, prefillData);
		((MainActivity) this.activity).onNavigate(fragment, "PersonCalendar");
	}
	
}
