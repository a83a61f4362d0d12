/*
 * Receives the remarks text when a remarks editor saves.
 */
package com.selvarel.synergy.exactfsoffline.activities.remarks;

public interface IRemarksCallback {
	public void onRemarksSaved(String text);
}
