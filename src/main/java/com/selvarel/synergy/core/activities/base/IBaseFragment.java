package com.selvarel.synergy.core.activities.base;

/**
 * A content fragment that MainActivity treats as the current one: it decides back and up
 * navigation and hears connectivity changes.
 */
public interface IBaseFragment {
    /**
     * The back stack tag to pop back to (inclusive), or empty to pop one entry.
     */
    String getBacktoScreen();

    String getScreenName();

    /**
     * Returns false to veto going back. cancelled is true when the user pressed back or up, and
     * false when the app goes back by itself (MainActivity.goBack).
     */
    boolean onBackTapped(boolean cancelled);

    /**
     * Called with the network state when the fragment starts and whenever connectivity changes.
     */
    void onUnreadChanged(boolean isConnected);
}
