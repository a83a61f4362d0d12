/*
 * Shows the user's recent workflow requests in a pull-to-refresh list and lets the user search,
 * open or add requests. WorkflowRepository is built with this fragment as its
 * IRequestListCallback, so both the recent-activity load and a search end in onRequestsReceived or
 * onRequestsError. Those callbacks refill the shared items list behind the adapter and stop the
 * refresh spinner. Selecting an option item copies items into filteredItems, submitting a query
 * replaces items with search results, and collapsing the search view puts the copy back. onStart
 * triggers the load on the first start, and on later starts only while the inherited
 * initialLoadDone flag is set.
 */
package com.selvarel.synergy.core.activities.requestlists;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.AddListener;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.workflow.RequestLoaderFragment;
import com.selvarel.synergy.core.activities.workflow.RequestTypeListFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.workflow.RequestListItem;
import com.selvarel.synergy.core.repositories.WorkflowRepository;
import com.selvarel.synergy.core.repositories.interfaces.IRequestListCallback;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesListFragment extends BaseListFragment implements AbsListView.OnScrollListener, SearchView.OnQueryTextListener, AddListener, RefreshListener, IRequestListCallback {

    private SearchView searchView;
    /**
     * False until the first onStart finishes, so that first onStart loads data even when
     * initialLoadDone is false.
     */
    private Boolean hasStarted = false;
    /**
     * searchActive and searchQuery outlive a menu rebuild, so onPrepareOptionsMenu can reopen the
     * search view with the last submitted query.
     */
    private boolean searchActive;
    private String searchQuery;

    private RequestListAdapter listAdapter;

    private WorkflowRepository workflowRepository;

    private ArrayList<RequestListItem> items;
    /**
     * Copy of items taken when an option item is selected and put back when search collapses; it
     * is null when there is nothing to put back, and every refresh clears it.
     */
    private ArrayList<RequestListItem> filteredItems;

    /**
     * Dropping the copy means a collapse after a refresh restores nothing and leaves the list
     * empty; the spinner stays on until a callback calls setRefreshComplete.
     */
    private void refreshRequests() {
        filteredItems = null;
        getPullToRefreshLayout().setRefreshing(true);
        workflowRepository.loadRecentActivities(false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        GATracker.trackTiming(getScreenName(), "ItemTapped", null, 0);
        MainActivity mainActivity = getMainActivity();

        // The item is read before it is removed below, so the same reference serves both
        // navigation and re-insertion.
        RequestListItem item = listAdapter.getItem(position);

        RequestLoaderFragment loaderFragment = new RequestLoaderFragment();
        loaderFragment.setNeedsRefreshListener(this);
        loaderFragment.setRequestId(item.getRequestId());
        mainActivity.onNavigate(loaderFragment, loaderFragment.getFragmentName());

        // Moves the tapped row to the front of the backing list; for example, tapping position 3
        // puts that item at index 0 and shifts the former rows 0 to 2 down to 1 to 3.
        items.remove(position);
        items.add(0, item);
    }

    @Override
    public void onRequestsReceived(List<RequestListItem> requestListItems) {
        // Cleared after every response, so a later onStart reloads only if something sets the flag
        // again.
        initialLoadDone = false;

        if (requestListItems.isEmpty()) {
            setNoDataVisible(true);
        } else {
            setNoDataVisible(false);
        }

        // Refills the same list instance the adapter was built with, rather than replacing it, and
        // then notifies the adapter.
        items.clear();
        items.addAll(requestListItems);
        listAdapter.notifyDataSetChanged();
        getListView().smoothScrollToPosition(0);
        getPullToRefreshLayout().setRefreshComplete();
    }

    @Override
    public void onAdd() {
        MainActivity mainActivity = getMainActivity();
        // Navigation needs the hosting MainActivity; without one the add action does nothing.
        if (mainActivity == null) return;
        RequestTypeListFragment requestTypeListFragment = new RequestTypeListFragment();
        requestTypeListFragment.set_comingFrom(1);
        // This fragment is passed as the refresh listener, so the request-type screen can call
        // onRefresh, which reloads the list.
        requestTypeListFragment.setNeedsRefreshListener(this);
        mainActivity.onNavigate(requestTypeListFragment, "RequestTypeListFragment");
    }


    @Override
    public void onRefresh() {
        refreshRequests();
    }

    @Override
    public void onRequestsError(String errMessage) {
        initialLoadDone = false;
        getListView().smoothScrollToPosition(0);
        getPullToRefreshLayout().setRefreshComplete();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the name is already in place while the base class's
        // onCreate runs.
        setScreenName("ActivitiesList");
        super.onCreate(savedInstanceState);
        hasStarted = false;
        workflowRepository = new WorkflowRepository(this);
        items = new ArrayList<>();
        // items is handed to the adapter once here; every later update mutates this instance and
        // then calls notifyDataSetChanged.
        listAdapter = new RequestListAdapter(getActivity(), 0, items);

        setListAdapter(listAdapter);
        setShowRefreshButton(true);
        setShowAddButton(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        MenuItem searchItem = getMainActivity().inflateSearchMenu(menuInflater, menu);
        searchView = (SearchView) searchItem.getActionView();

        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Collapsing always leaves search mode and empties the result rows; the pre-search
                // rows come back only if a copy exists, and only then is the cancel tracked.
                searchActive = false;
                items.clear();

                if (null != filteredItems) {
                    GATracker.trackTiming(getScreenName(), "CancelTapped", null, 0);

                    if (filteredItems.isEmpty()) {
                        setNoDataVisible(true);
                    } else {
                        setNoDataVisible(false);
                    }

                    items.addAll(filteredItems);
                    filteredItems = null;
                }

                listAdapter.notifyDataSetChanged();
                return true; // Return true to collapse action view
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true; // Return true to expand action view
            }
        });
        searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView.setOnQueryTextListener(this);

        // The SearchView's internal plate, close button and text field are looked up by their
        // platform resource names and restyled one by one.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        searchView.findViewById(id).setBackgroundResource(R.drawable.textview_white);

        id = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButton = (ImageView) searchView.findViewById(id);
        closeButton.setImageDrawable(closeButton.getResources().getDrawable(R.drawable.ic_action_backspace_normal));

        id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setHintTextColor(getResources().getColor(R.color.TextSubtle));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This runs for every option item, so the current rows are copied each time before the
        // base class handles the selection.
        GATracker.trackTiming(getScreenName(), "SearchTapped", null, 0);
        filteredItems = new ArrayList<>();
        filteredItems.addAll(items);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        // A menu rebuild needs to reopen the search view only after a query was submitted.
        if (!searchActive) return;

        if (getMainActivity() != null && getMainActivity().getSearchItem() != null) {
            getMainActivity().getSearchItem().expandActionView();
        }

        if (null != searchQuery) {
            // Passing false restores the text without submitting it again, so no new search
            // request is sent; clearFocus then keeps the keyboard closed.
            searchView.setQuery(searchQuery, false);
        }

        searchView.clearFocus();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's default handling; results are fetched
        // only on submit.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        GATracker.trackTiming(getScreenName(), "SearchSubmitted", null, 0);

        searchQuery = query;
        searchActive = true;

        // Old rows are cleared at once, so the list stays empty until searchActivities reports
        // through onRequestsReceived, which fills items with the matches.
        items.clear();
        listAdapter.notifyDataSetChanged();
        getPullToRefreshLayout().setRefreshing(true);

        workflowRepository.searchActivities(0, query);

        // getCurrentFocus can be null, and then there is no window token from which to hide the
        // keyboard.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }

        return false;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loads on the very first start, and on later starts only when initialLoadDone is set;
        // otherwise, returning to the screen keeps the current rows.
        if (initialLoadDone || !hasStarted) {
            refreshRequests();
        }

        hasStarted = true;
        setActionBarTitle(Translator.getInstance().translate("17", "Requests"));
    }
}
