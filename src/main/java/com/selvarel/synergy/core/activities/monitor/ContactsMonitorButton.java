/*
 * Monitor tile that opens the contact list of one Account. configure disables it, and setData
 * stores the account and enables it. A tap logs a timing event, hands the account to a new
 * ContactListFragment and navigates there through the MainActivity with the tag "contacts".
 */
package com.selvarel.synergy.core.activities.monitor;

import android.app.Activity;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.contact.ContactListFragment;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.account.Account;

public class ContactsMonitorButton extends MonitorButton {

	/**
	 * Stays null until setData is called.
	 */
	Account account;

	public ContactsMonitorButton(Activity parentActivity, String screenName) {
		super(parentActivity, screenName);
	}

	@Override
	protected void configure() {
		button.setEnabled(false);
		icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.menu_contacts));
		label.setText(Translator.getInstance().translate("291", "Contacts"));
	}

	@Override
	public void onSelected() {
		GATracker.trackTiming(this.screenName, "MonitorContactsTapped", null, 0L);
		ContactListFragment fragment = new ContactListFragment();
		fragment.setAccount(this.account);
		((MainActivity) this.activity).onNavigate(fragment, "contacts");
	}

	/**
	 * The account is stored before the button is enabled, so the tile becomes tappable only once
	 * an account has been set.
	 */
	public void setData(Account account) {
		this.account = account;
		button.setEnabled(true);
	}

}
