/*
 * Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh): the type of a
 * PullToRefreshLayout's header settings; DefaultHeaderTransformer holds them.
 */
package uk.co.senab.actionbarpulltorefresh.library;

public abstract class HeaderTransformer {
}
