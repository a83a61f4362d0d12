package com.selvarel.synergy.core.activities.interfaces;

import android.support.v4.a.k;

public interface INavigationListener {
	void onNavigate(k fragment, String tag);
}
