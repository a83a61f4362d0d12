/*
 * Callback that signals a refresh is needed and sets an unread flag.
 */
package com.selvarel.synergy.core.activities.interfaces;

public interface NeedsRefreshListener {
	public void onRefreshNeeded();
	public void setUnread(boolean state);
}
