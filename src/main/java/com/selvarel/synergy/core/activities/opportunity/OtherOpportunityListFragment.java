/*
 * Shows a paged list of opportunities in one of two modes chosen by listType. Type 20, which is
 * also used when the type is 0, shows the list titled "Older or without date" through
 * OtherOpportunityListAdapter. Types 10 and 11 use OpportunityWonLostListAdapter behind an
 * action-bar dropdown that filters by deal status. reload asks the repository for a fresh first
 * page and onScroll asks for further pages; both end in onOpportunityListReceived or
 * onOpportunityListError, and the reloading, loading and endReached flags keep these calls in
 * step. List type, resource id, sort order and deal status are set by the caller and survive
 * recreation through the saved-instance bundle.
 */
package com.selvarel.synergy.core.activities.opportunity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseListFragment;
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

public class OtherOpportunityListFragment extends BaseListFragment
    implements AbsListView.OnScrollListener, RefreshListener, IOpportunityListCallback {
  /**
   * Rows loaded so far across all pages; cleared only when the first page of a reload arrives,
   * otherwise each new page is appended.
   */
  private ArrayList<OpportunityListItem> items;
  /**
   * loading blocks a second page request while one is in flight, endReached is set once a page
   * comes back shorter than page_size, and reloading tells onOpportunityListReceived whether the
   * result replaces the list or extends it.
   */
  private boolean loading = true;
  private boolean endReached = true;
  private boolean reloading;

  private BaseAdapter adapter;
  /**
   * Lets onStart load only on the first start of this instance, so returning to the fragment keeps
   * the rows already shown.
   */
  private boolean started = false;
  private int sortOrder = 1;

  /**
   * 20 shows the "Older or without date" list; 10 and 11 show the deal-status dropdown and filter
   * by listType, resourceId and dealStatus.
   */
  private int listType = 20;

  private String resourceId;
  /**
   * Codes "U", "W" and "LOST" map to dropdown positions 0, 1 and 2. The default "U" matches Open,
   * so selecting Open first does not cause a second load on top of onStart's.
   */
  private String dealStatus = "U";

  private OpportunityRepository repository;

  /**
   * Order must match the positions handled in navigationListener: 0 Open, 1 Won, 2 Lost.
   */
  private List<String> statusLabels;

  /**
   * Stays false until the first dropdown callback, so that callback is not reported to analytics
   * as a filter change.
   */
  private boolean navigationInitialized = false;

  /**
   * Any position past 1 counts as Lost. It reloads only when the status really changes, compared
   * ignoring case: previous "U", position 1 gives "W", they differ, so it tracks and reloads.
   * Returning false leaves the event unconsumed.
   */
  private ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
      String previousDealStatus = dealStatus;
      String selection = "";
      if (itemPosition == 0) {
        // Open
        setDealStatus("U");
        selection = "Open";
      } else if (itemPosition == 1) {
        // Won
        setDealStatus("W");
        selection = "Won";
      } else {
        // Lost
        setDealStatus("LOST");
        selection = "Lost";
      }
      if (previousDealStatus == null || !previousDealStatus.equalsIgnoreCase(dealStatus)) {
        if (navigationInitialized) {
          GATracker.trackEvent(getScreenName(), "FilterChanged", selection, 0);
        }
        reload();
      }
      navigationInitialized = true;
      return false;
    }
  };

  public void setDealStatus(String dealStatus) {
    this.dealStatus = dealStatus;
  }

  public void setSortOrder(int order) {
    this.sortOrder = order;
  }

  /**
   * Shows the refresh spinner and resets paging before asking for page one. Type 20 sorts by
   * sortOrder; other types filter by listType, resourceId and dealStatus. reloading makes the
   * result replace the current rows.
   */
  private void reload() {
    getPullToRefreshLayout().setRefreshing(true);
    endReached = false;
    loading = true;
    if (listType == 20) {
      repository.sortPendingOpportunities(this.sortOrder, true);
    } else {
      repository.filterPendingOpportunities(listType, resourceId, dealStatus);
    }
    reloading = true;
  }

  /**
   * Read by onViewCreated and reload; after recreation the values restored in onCreate override
   * whatever was set here.
   */
  public void setListFilter(int listType, String resourceId) {
    this.listType = listType;
    this.resourceId = resourceId;
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long lngId) {
    GATracker.trackEvent(getScreenName(), "ItemTapped", null, 0);
    // The won/lost adapter hands back wrapper rows, and a wrapper without a list item is ignored.
    // In both branches an opportunity id wins over a request id, and a row with neither opens
    // nothing.
    if (adapter instanceof OpportunityWonLostListAdapter) {
      OpportunityWonLostListAdapter.ListItem item =
          (OpportunityWonLostListAdapter.ListItem) adapter.getItem(position);
      if (item.getListItem() != null) {
        if (item.getListItem().getID() != null) {
          MainActivity mainActivity = getMainActivity();

          RequestLoaderFragment targetFragment = new RequestLoaderFragment();
          targetFragment.setOpportunityId(item.getListItem().getID());
          mainActivity.onNavigate(targetFragment, targetFragment.getFragmentName());
        } else if (item.getListItem().getRequestID() != null) {
          MainActivity mainActivity = getMainActivity();

          RequestLoaderFragment targetFragment = new RequestLoaderFragment();

          targetFragment.setRequestId(item.getListItem().getRequestID());
          mainActivity.onNavigate(targetFragment, targetFragment.getFragmentName());
        }
      }

    } else if (adapter instanceof OtherOpportunityListAdapter) {
      OpportunityListItem item = (OpportunityListItem) adapter.getItem(position);
      if (item.getID() != null) {
        MainActivity mainActivity = getMainActivity();

        RequestLoaderFragment targetFragment = new RequestLoaderFragment();
        targetFragment.setOpportunityId(item.getID());
        mainActivity.onNavigate(targetFragment, targetFragment.getFragmentName());
      } else if (item.getRequestID() != null) {
        MainActivity mainActivity = getMainActivity();

        RequestLoaderFragment targetFragment = new RequestLoaderFragment();

        targetFragment.setRequestId(item.getRequestID());
        mainActivity.onNavigate(targetFragment, targetFragment.getFragmentName());
      }
    }
  }

  @Override
  public void onOpportunityListError(String error) {

    // Stops the spinner and clears loading so a later scroll can try again; the rows and
    // endReached stay as they were.
    GATracker.trackError(String.format("Error while retrieving opportunitylist: %s", error));
    getPullToRefreshLayout().setRefreshComplete();
    loading = false;

    hideFooter();
  }

  @Override
  public void onOpportunityListReceived(ArrayList<OpportunityListItem> opportunities) {

    getPullToRefreshLayout().setRefreshComplete();
    // A short page marks the end: with a page_size of 25, a page of 10 rows sets endReached and
    // stops further paging.
    endReached = opportunities.size() < getResources().getInteger(R.integer.page_size);
    // On a reload the old rows are dropped and the list scrolls to the top, and the no-data view
    // appears only when that first page is empty. An appended page always hides it.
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
    items.addAll(opportunities);
    // The adapter class follows listType, and each time it receives the whole accumulated list,
    // not just the new page.
    if (listType == 20) {
      ((OtherOpportunityListAdapter) adapter).setOpportunities(items, sortOrder);
    } else {
      ((OpportunityWonLostListAdapter) adapter).setItems(items, sortOrder, listType);
    }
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
    setScreenName("OtherOpportunityList");

    super.onCreate(savedInstanceState);

    // Restored values replace those given through the setters, and the defaults match the field
    // initialisers.
    if (savedInstanceState != null) {
      // Restore value of members from saved state
      this.listType = savedInstanceState.getInt("ListType", 20);
      this.resourceId = savedInstanceState.getString("ResourceID", "");
      this.sortOrder =
          savedInstanceState.getInt("SortOrder", 1);
      this.dealStatus =
          savedInstanceState.getString("DealStatus", "U");
    }

    started = false;
    items = new ArrayList<OpportunityListItem>();


    repository = new OpportunityRepository(this);

    setShowRefreshButton(true);
    setShowFooter(true);


    // Set statusList for dropdown.
    statusLabels = new ArrayList<String>();
    // Index order here fixes which label each dropdown position shows.
    statusLabels.add(0, Translator.getInstance().translate("21257", "Open"));
    statusLabels.add(1, Translator.getInstance().translate("34947", "Won"));
    statusLabels.add(2, Translator.getInstance().translate("34948", "Lost"));
  }

  @Override
  public void onDestroyView() {

    // Restore ActionBar properties
    if (listType != 20) {
      getActionBar2().setDisplayShowTitleEnabled(true);
      getActionBar2().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }
    super.onDestroyView();

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Save Members
    outState.putInt("SortOrder", sortOrder);
    outState.putString("DealStatus", dealStatus);
    outState.putInt("ListType", listType);
    outState.putString("ResourceID", resourceId);
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {

    // Paging is considered only once at least one full page is held; a first page shorter than
    // page_size is already the end.
    if ((items.size()) >= getResources().getInteger(R.integer.page_size)) {

      // Load the next page when within 7 rows of the end.
      if (((firstVisibleItem + visibleItemCount) >= (totalItemCount - 7)) && !loading
          && !endReached) {
        loading = true;
        showFooter();
        // Cleared so the coming page is appended instead of replacing the list.
        reloading = false;
        // Used only for analytics: 40 rows with a page_size of 20 gives 2, reported as page 3.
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
    if (!started) {
      reload();
    }
    started = true;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // A list type of 0 is treated as the default type 20.
    if (listType == 0) {
      listType = 20;
    }

    switch (listType) {
      case 20:
        // An existing adapter of the right class is kept, so a recreated view shows the rows
        // already loaded; the title is set only when a new adapter is made.
        if (adapter == null || !(adapter instanceof OtherOpportunityListAdapter)) {
          adapter = new OtherOpportunityListAdapter(getMainActivity());
          setActionBarTitle(Translator.getInstance().translate("41767",
              "Older or without date"));
        }
        break;

      // Both won/lost types switch the action bar into list navigation with the status dropdown in
      // place of the title.
      case 10:
      case 11:
        if (adapter == null || !(adapter instanceof OpportunityWonLostListAdapter)) {
          adapter = new OpportunityWonLostListAdapter(getMainActivity());
        }

        // Set up navigation
        SortingDropDownListAdapter sortDropDownListAdapter =
            new SortingDropDownListAdapter(getMainActivity(),
                Translator.getInstance().translate("34680", "Opportunities"), statusLabels);
        getActionBar2().setListNavigationCallbacks(sortDropDownListAdapter, navigationListener);
        getActionBar2().setDisplayShowTitleEnabled(false);
        getActionBar2().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        if (getMainActivity() != null) {
          getMainActivity().clearSearchItem();
        }

        // Restores the dropdown to the saved status. When that selection reaches
        // navigationListener, a known status matches dealStatus and causes no reload, while an
        // unknown status selects Open, becomes "U", differs, and reloads.
        if (dealStatus != null) {
          switch (dealStatus) {
            case "U":
              getActionBar2().setSelectedNavigationItem(0);
              break;
            case "W":
              getActionBar2().setSelectedNavigationItem(1);
              break;
            case "LOST":
              getActionBar2().setSelectedNavigationItem(2);
              break;
            default:
              getActionBar2().setSelectedNavigationItem(0);
              break;
          }
        }

        break;
    }
    // This fragment is the scroll listener that drives paging in onScroll.
    getListView().setOnScrollListener(this);
  }
}
