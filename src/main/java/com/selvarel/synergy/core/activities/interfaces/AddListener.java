/*
 * Callback with a single no-argument onAdd notification.
 */
package com.selvarel.synergy.core.activities.interfaces;

public interface AddListener {
	public void onAdd();
}
