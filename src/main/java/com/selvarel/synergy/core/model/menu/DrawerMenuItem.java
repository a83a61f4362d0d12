/*
 * A mutable holder for one drawer entry: a name, an int icon, an event string, an Activity, a
 * support Fragment, a term id and two flags. It has plain getters and setters and does no
 * validation.
 */
package com.selvarel.synergy.core.model.menu;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class DrawerMenuItem {

	/**
	 * Keeps a reference to the Activity object itself, not a class or an intent.
	 */
	private Activity activity;
	private String name;
	private int icon;
	private String menuEvent;
	private Fragment fragment;
	private boolean hasUnreadCounter;
	private String termId;

	/**
	 * Boxed and preset to false. setIsSeparator(null) makes getIsSeparator return null, and
	 * unboxing that into a boolean throws NullPointerException.
	 */
	private Boolean isSeparator = false;

	public Activity getActivity() {
		return activity;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public boolean getHasUnreadCounter() {
		return hasUnreadCounter;
	}

	public int getIcon() {
		return icon;
	}

	public Boolean getIsSeparator() {
		return isSeparator;
	}

	public String getMenuEvent() {
		return menuEvent;
	}

	public String getName() {
		return name;
	}

	public String getTermId() {
		return termId;
	}

	public void setActivity(Activity targetActivity) {
		this.activity = targetActivity;
	}

	public void setFragment(Fragment targetFragment) {
		this.fragment = targetFragment;
	}

	public void setHasUnreadCounter(boolean hasUnreadCounter) {
		this.hasUnreadCounter = hasUnreadCounter;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setIsSeparator(Boolean isSeparator) {
		this.isSeparator = isSeparator;
	}

	public void setMenuEvent(String menuEvent) {
		this.menuEvent = menuEvent;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTermId(String termId) {
		this.termId = termId;
	}
}
