/*
 * Shows the paged list of pending opportunities, grouped by follow-up date or close date according
 * to an action-bar dropdown whose choice is stored in settings. A header row above the list opens
 * OtherOpportunityListFragment for the older or undated ones. reload asks for the first page in
 * the current sort, onScroll asks for more near the end, and onOpportunityListReceived adds each
 * page and rebuilds the adapter's grouped rows. The adapter is made in onCreate and the header
 * view in onCreateView, and both are attached to the list in onViewCreated.
 */
package com.selvarel.synergy.core.activities.opportunity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.INavigationListener;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.menu.SortingDropDownListAdapter;
import com.selvarel.synergy.core.activities.workflow.RequestLoaderFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.opportunity.OpportunityListItem;
import com.selvarel.synergy.core.repositories.OpportunityRepository;
import com.selvarel.synergy.core.repositories.interfaces.IOpportunityListCallback;

import java.util.ArrayList;
import java.util.List;

public class PendingOpportunityListFragment extends BaseListFragment
    implements AbsListView.OnScrollListener, RefreshListener, IOpportunityListCallback {

  private ArrayList<OpportunityListItem> items;
  private boolean loading = true;
  private boolean endReached = true;
  private boolean reloading;
  private PendingOpportunityListAdapter adapter;
  private boolean started = false;
  /**
   * Null until read from settings or chosen in the dropdown. 0 sorts by follow-up date and 1 by
   * close date, and reload treats null as 0.
   */
  private Integer sortPreference;
  private OpportunityRepository repository;
  private List<String> sortLabels;
  private View headerView;
  private boolean navigationInitialized = false;

  /**
   * Opens the other list as type 20 with an empty resource id and the current sort, navigating
   * through the host activity as an INavigationListener.
   */
  private View.OnClickListener otherClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {

      GATracker.trackEvent(getScreenName(), "OtherTapped", null, 0);
      OtherOpportunityListFragment fragment = new OtherOpportunityListFragment();
      fragment.setSortOrder(sortPreference);
      fragment.setListFilter(20, "");

      ((INavigationListener) getActivity()).onNavigate(fragment, "OtherOpportunityList");
    }
  };

  /**
   * Positions other than 0 and 1 leave the preference unchanged. A real change reloads and saves
   * the choice: from null, position 0 gives 0, which differs, so it reloads and stores 0, but
   * analytics is skipped on the first callback.
   */
  private ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
      Integer beforeChangeListPreference = sortPreference;
      String selection = null;

      if (itemPosition == 0) {
        // Sorted on FollowUpDate
        sortPreference = 0;
        selection = "FollowUpDate";
      } else if (itemPosition == 1) {
        // Sorted on EndDate
        sortPreference = 1;
        selection = "EndDate";
      }

      if (beforeChangeListPreference == null || !beforeChangeListPreference.equals(sortPreference)) {

        reload();

        getSettings().setOpportunityListSortingPreference(sortPreference);

        if (navigationInitialized) {
          GATracker.trackEvent(getScreenName(), "FilterChanged", selection, 0);
        }
      }
      navigationInitialized = true;
      return false;
    }
  };

  private void reload() {
    getPullToRefreshLayout().setRefreshing(true);

    endReached = false;
    loading = true;
    reloading = true;
    if (sortPreference == null) {
      repository.sortPendingOpportunities(0, false);
    } else {
      repository.sortPendingOpportunities(sortPreference, false);
    }
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    GATracker.trackEvent(getScreenName(), "ItemTapped", null, 0);
    // Position 0 of the list is the header view.
    if (adapter.getItemViewType(position - 1) == 1) {
      PendingOpportunityListAdapter.PendingOpportunityListItem item = adapter.getRow(position - 1);
      if (item.getListItem().getID() != null) {
        MainActivity mainActivity = getMainActivity();

        RequestLoaderFragment targetFragment = new RequestLoaderFragment();
        // This fragment is handed over as the opened screen's refresh listener; its onRefresh runs
        // reload.
        targetFragment.setNeedsRefreshListener(this);
        targetFragment.setOpportunityId(item.getListItem().getID());
        mainActivity.onNavigate(targetFragment, targetFragment.getFragmentName());
      } else if (item.getListItem().getRequestID() != null) {
        MainActivity mainActivity = getMainActivity();
        RequestLoaderFragment targetFragment = new RequestLoaderFragment();
        targetFragment.setNeedsRefreshListener(this);
        targetFragment.setRequestId(item.getListItem().getRequestID());
        mainActivity.onNavigate(targetFragment, targetFragment.getFragmentName());
      }
    }
  }

  @Override
  public void onOpportunityListError(String error) {
    // initialLoadDone is inherited, and both callbacks clear it, so a later onStart reloads only
    // if it has been set again.
    initialLoadDone = false;
    GATracker.trackError(String.format("Error while retrieving opportunitylist: %s", error));
    getPullToRefreshLayout().setRefreshComplete();
    loading = false;

    hideFooter();
  }

  @Override
  public void onOpportunityListReceived(ArrayList<OpportunityListItem> opportunities) {
    initialLoadDone = false;
    getPullToRefreshLayout().setRefreshComplete();
    // A page shorter than page_size ends paging: with a page_size of 25, a page of 10 rows sets
    // endReached.
    endReached = opportunities.size() < getResources().getInteger(R.integer.page_size);
    // A reload drops the old rows and scrolls to the top, showing the no-data view only when that
    // first page is empty.
    if (reloading) {
      items.clear();
      getListView().smoothScrollToPosition(0);
      if (opportunities.isEmpty()) {
        setNoDataVisible(true);
      } else {
        setNoDataVisible(false);
      }
    } else {
      setNoDataVisible(false);
    }
    // The adapter rebuilds its rows from all loaded rows with the current sort, so the headers
    // follow the chosen grouping.
    items.addAll(opportunities);
    adapter.setItems(items, sortPreference);
    adapter.notifyDataSetChanged();

    loading = false;
    hideFooter();
  }

  @Override
  public void onRefresh() {

    reload();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setListAdapter(adapter);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate so the name is already in place while the base class runs its
    // onCreate.
    setScreenName("PendingOpportunityList");
    super.onCreate(savedInstanceState);
    started = false;
    items = new ArrayList<OpportunityListItem>();
    adapter = new PendingOpportunityListAdapter(getMainActivity());
    repository = new OpportunityRepository(this);

    setShowRefreshButton(true);
    setShowFooter(true);
    // Index order must match navigationListener: 0 is follow-up date, 1 is close date.
    sortLabels = new ArrayList<String>();
    sortLabels.add(0, Translator.getInstance().translate("13098", "Follow-up Date"));
    sortLabels.add(1, Translator.getInstance().translate("50914", "Close Date"));
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Inflated without a parent so it can later be added as a list header; tapping it opens the
    // other list.
    headerView = inflater.inflate(R.layout.cell_other_opportunities_notification, null);

    TextView messageTextView = (TextView) headerView.findViewById(R.id.messageLabel);
    messageTextView
        .setText(Translator.getInstance().translate("41767", "older or without date"));
    headerView.setOnClickListener(otherClickListener);

    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onDestroyView() {

    // Restore ActionBar properties.
    getActionBar2().setDisplayShowTitleEnabled(true);
    getActionBar2().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

    super.onDestroyView();

  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {

    // totalItemCount includes the header view and the section header rows, so both the seven-row
    // distance and the page figure count them.
    if ((items.size()) >= getResources().getInteger(R.integer.page_size)) {
      // Load the next page when within 7 rows of the end.
      if (((firstVisibleItem + visibleItemCount) >= (totalItemCount - 7)) && !loading
          && !endReached) {
        loading = true;
        showFooter();
        reloading = false;
        // For analytics only: 41 list rows with a page_size of 20 gives 2, reported as page 3.
        int page = totalItemCount / getResources().getInteger(R.integer.page_size);
        GATracker.trackEvent(getScreenName(), "GetNextPage", String.format("%d", page + 1), 0);
        repository.loadPendingOpportunities();
      }
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {}

  @Override
  public void onStart() {
    super.onStart();
    // Loads on the first start, or again when initialLoadDone has been set since the last result.
    if (!started || initialLoadDone) {
      reload();
    }
    started = true;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    SortingDropDownListAdapter sortDropDownListAdapter = new SortingDropDownListAdapter(
        getMainActivity(), Translator.getInstance().translate("34680", "Opportunities"), sortLabels);
    // Puts the sort dropdown in place of the title; the selection made below from settings is
    // reported to navigationListener.
    getActionBar2().setListNavigationCallbacks(sortDropDownListAdapter, navigationListener);
    getActionBar2().setDisplayShowTitleEnabled(false);
    getActionBar2().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

    if (getMainActivity() != null) {
      getMainActivity().clearSearchItem();
    }

    // The stored choice, if any, preselects the dropdown. If none is stored, the first callback
    // sets and saves one.
    sortPreference = getSettings().getOpportunityListSortingPreference();
    if (sortPreference != null) {
      getActionBar2().setSelectedNavigationItem(sortPreference);
    }
    // The adapter is removed, the header added, and the adapter set straight on the ListView
    // again, because older Android versions accept a header view only before an adapter is set.
    if (getListView() != null) {
      setListAdapter(null);
      getListView().addHeaderView(headerView);
      getListView().setAdapter(adapter);
      getListView().setOnScrollListener(this);
    }
  }
}
