/*
 * Static entry points for recording screens, events, timings, exceptions and errors; every method
 * is synchronized on the class, so concurrent calls from different threads run one after another.
 */
package com.selvarel.synergy.core.analytics;

public class GATracker {
	public synchronized static void trackScreen(String screenName)
	{
	}

	public synchronized static void trackEvent(String category, String action, long value)
	{
	}

	public synchronized static void trackEvent(String category, String action, String label, long value)
	{
	}
	
	public synchronized static void trackTiming(String category, String name, String label,long value)
	{
	}

	public synchronized static void trackException(String description)
	{
	}

	public synchronized static void trackError(String description)
	{
	}
}
