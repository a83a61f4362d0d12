/*
 * Callback that receives the current workflow Request when it should be refreshed.
 */
package com.selvarel.synergy.core.activities.interfaces;

import com.selvarel.synergy.core.model.workflow.Request;

public interface RequestRefreshListener {
	public void onRequestRefresh(Request currentRequest);
}
