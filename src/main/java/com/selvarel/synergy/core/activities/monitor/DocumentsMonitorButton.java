/*
 * Monitor tile that opens a document list narrowed by an account, contact or creator id. Each of
 * the three setters stores one id and enables the button, and any id that is never set stays null.
 * A tap logs a timing event, passes all three ids to a new DocumentListFragment with sorting and
 * search switched on, and navigates there through the MainActivity with the tag "documents".
 */
package com.selvarel.synergy.core.activities.monitor;

import android.app.Activity;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.document.DocumentListFragment;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;

public class DocumentsMonitorButton extends MonitorButton {
	
	private String accountId;
	private String contactId;
	private String creatorId;

	public DocumentsMonitorButton(Activity parentActivity, String screenName) {
		super(parentActivity, screenName);
	}

	@Override
	protected void configure() {
		icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.menu_documents));
		label.setText(Translator.getInstance().translate("8550", "Documents"));
	}

	@Override
	public void onSelected() {
		GATracker.trackTiming(this.screenName, "MonitorDocumentsTapped", null, 0L);

		DocumentListFragment fragment = new DocumentListFragment();
		fragment.setCreatorId(this.creatorId);
		fragment.setAccountId(this.accountId);
		fragment.setContactId(this.contactId);
		// Sorting and search are switched on for every list opened from this tile.
		fragment.setShowSorting(true);
		fragment.setShowSearch(true);
		((MainActivity) this.activity).onNavigate(fragment, "documents");
	}

	/**
	 * The setters do not clear each other's ids, so after calling two of them both ids reach the
	 * fragment.
	 */
	public void setAccountData(String accountId) {
		this.accountId = accountId;
		button.setEnabled(true);
	}

	public void setContactData(String contactId) {
		this.contactId = contactId;
		button.setEnabled(true);
	}


	/**
	 * The person id becomes the creator id passed to the fragment.
	 */
	public void setData(String personId) {
		this.creatorId = personId;
		button.setEnabled(true);
	}	
}
