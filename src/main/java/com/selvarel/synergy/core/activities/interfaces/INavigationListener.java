/*
 * Callback asking the receiver to navigate to a support Fragment under a tag.
 */
package com.selvarel.synergy.core.activities.interfaces;

import android.support.v4.app.Fragment;

public interface INavigationListener {
	void onNavigate(Fragment fragment, String tag);
}
