/*
 * Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh): called when the user
 * pulls a PullToRefreshLayout to refresh it.
 */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
    void onRefreshStarted(View view);
}
