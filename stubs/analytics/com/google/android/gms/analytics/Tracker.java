/*
 * Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics-impl, which no
 * registry here serves). The project only holds a reference to one and calls nothing on it.
 */
package com.google.android.gms.analytics;

public class Tracker {
}
