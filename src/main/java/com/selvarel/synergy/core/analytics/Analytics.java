/*
 * Keeps one shared, eagerly created instance that stores a Tracker supplied by the caller;
 * getDefaultTracker returns null until setDefaultTracker has been called on that instance.
 */
package com.selvarel.synergy.core.analytics;

import com.google.android.gms.analytics.Tracker;

public class Analytics {
	private Tracker defaultTracker;
	
	private Analytics(){

	}
		
	private static  Analytics instance = new Analytics();	
	
	//Statics	
	public static  Analytics getInstance()
	{
		return instance;
	}
	
	public Tracker getDefaultTracker() {
		return defaultTracker;
	}

	public void setDefaultTracker(Tracker defaultTracker) {
		this.defaultTracker = defaultTracker;
	}
}
