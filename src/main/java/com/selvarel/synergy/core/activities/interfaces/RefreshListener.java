/*
 * Callback with a single no-argument onRefresh notification.
 */
package com.selvarel.synergy.core.activities.interfaces;

public interface RefreshListener {
	public void onRefresh();
}
