package com.selvarel.synergy.core.activities.base;

/**
 * A content fragment that MainActivity treats as the current one: it decides back and up
 * navigation and hears connectivity changes.
 */
public interface IBaseFragment {
    /**
     * The back stack tag to pop back to (inclusive); null or empty pops one entry.
     */
    default String getBacktoScreen() {
        return null;
    }

    String getScreenName();

    /**
     * Returns false to veto going back. cancelled is true when the user pressed back or up, and
     * false when the app goes back by itself (MainActivity.goBack).
     */
    default boolean onBackTapped(boolean cancelled) {
        return true;
    }

    /**
     * Called with the network state when the fragment starts and whenever connectivity changes;
     * only fragments that show the connection state act on it.
     */
    default void onUnreadChanged(boolean isConnected) {
    }
}
