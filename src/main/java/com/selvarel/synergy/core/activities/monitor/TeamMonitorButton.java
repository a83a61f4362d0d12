/*
 * Monitor tile that opens the team view for a Person. configure disables it, and setData enables
 * it while storing the person. A tap logs a timing event, passes the person to a new TeamFragment
 * and navigates through the MainActivity with the tag "team".
 */
package com.selvarel.synergy.core.activities.monitor;

import android.app.Activity;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.people.TeamFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.people.Person;

public class TeamMonitorButton extends MonitorButton {
	Person person;

	public TeamMonitorButton(Activity parentActivity, String screenName) {
		super(parentActivity, screenName);
	}

	@Override
	protected void configure() {
		icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.menu_persons));
		label.setText(Translator.getInstance().translate("37846", "Team"));
		// Disabled after the icon and label are set, so the tile shows its look but ignores taps
		// until setData is called.
		button.setEnabled(false);
	}

	@Override
	public void onSelected() {
		GATracker.trackTiming(this.screenName, "MonitorTeamTapped", null, 0L);
		TeamFragment fragment = new TeamFragment();
		fragment.setPerson(this.person);
		((MainActivity) this.activity).onNavigate(fragment, "team");
	}

	public void setData(Person person) {
		// Both steps happen in one call, so once setData returns a tap finds the person stored.
		button.setEnabled(true);
		this.person = person;
	}

}
