/*
 * Shows a pull-to-refresh list of workflow requests for one filter type and id. A
 * WorkflowRepository fetches the list and calls back into this fragment with either results or an
 * error. Loads run on the first start and on refresh, using the sort mode chosen in an action-bar
 * drop-down that is also kept in settings; the drop-down's fourth entry opens a summary screen
 * instead of sorting. Searching snapshots the current rows, replaces them with search results on
 * submit, and restores the snapshot when the search view collapses. The filter and up to three
 * prefill items survive recreation through the saved-instance bundle.
 */
package com.selvarel.synergy.core.activities.requestlists;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.AddListener;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.menu.SortingDropDownListAdapter;
import com.selvarel.synergy.core.activities.workflow.RequestLoaderFragment;
import com.selvarel.synergy.core.activities.workflow.RequestTypeListFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.workflow.PrefillDataItem;
import com.selvarel.synergy.core.model.workflow.RequestListItem;
import com.selvarel.synergy.core.repositories.WorkflowRepository;
import com.selvarel.synergy.core.repositories.interfaces.IRequestListCallback;

import java.util.ArrayList;
import java.util.List;

public class MonitorActivitiesListFragment extends BaseListFragment implements SearchView.OnQueryTextListener, AddListener, RefreshListener, IRequestListCallback {
    /**
     * Set after the first onStart. Together with the base class's initialLoadDone flag it decides
     * whether a later start reloads.
     */
    private boolean started = false;
    private WorkflowRepository workflowRepository;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place and then the
     * adapter is notified, so this reference must stay the same object.
     */
    private ArrayList<RequestListItem> requestItems;
    private RequestListAdapter adapter;
    private WorkflowRepository.RequestSearchListFilterType filterType;
    private String filterId;
    /**
     * Index into sortingLabels: 0 modified date, 1 start date, 2 end date, 3 summary. It is
     * restored from settings in onViewCreated and passed unchanged to the repository.
     */
    private int sortingMode = 0;
    private List<String> sortingLabels;
    /**
     * False until the drop-down listener has run once, so the first call it receives is not
     * tracked as a sorting change.
     */
    private boolean sortingTouched = false;
    /**
     * Handed to the request-type screen that onAdd opens. Only its first three entries are kept
     * across recreation.
     */
    private List<PrefillDataItem> prefillData;
    private SearchView searchView;
    /**
     * True from a submitted search until the search view collapses. onPrepareOptionsMenu uses it
     * to re-expand the view with searchQuery.
     */
    private boolean searching;
    private String searchQuery;
    /**
     * Copy of the rows taken when an options item is selected. A non-null value means there is
     * something to restore on collapse; it is nulled once restored.
     */
    private ArrayList<RequestListItem> savedItems;

    /**
     * Starts the refresh spinner and asks the repository for the list. The result arrives later in
     * onRequestsReceived or onRequestsError.
     */
    private void loadRequests() {
        getPullToRefreshLayout().setRefreshing(true);
        String sort;
        // The switch only derives the analytics label; the repository receives the integer mode.
        // An out-of-range mode such as 7 is reset to 0 and labelled ModifiedDate.
        switch (sortingMode) {
            case 0:
                sort = "ModifiedDate";
                break;
            case 1:
                sort = "StartDate";
                sortingMode = 1;
                break;
            case 2:
                sort = "EndDate";
                sortingMode = 2;
                break;
            case 3:
                sort = "Summary";
                break;
            default:
                sortingMode = 0;
                sort = "ModifiedDate";
                break;
        }
        GATracker.trackTiming(getScreenName(), "SortingUsed", sort, 0L);
        // The query argument is null here, whereas onQueryTextSubmit passes the submitted text.
        workflowRepository.searchActivitiesPerType(filterId, filterType, sortingMode, null);
    }

    @Override
    public void onListItemTapped(ListView list, View v, int position, long id) {
        GATracker.trackTiming(getScreenName(), "ItemTapped", null, 0L);
        MainActivity act = getMainActivity();
        RequestListItem item = adapter.getItem(position);

        RequestLoaderFragment loaderFragment = new RequestLoaderFragment();
        // Registers this fragment so the opened request screen can call onRefresh on it.
        loaderFragment.setNeedsRefreshListener(this);
        loaderFragment.setRequestId(item.getRequestId());
        act.onNavigate(loaderFragment, loaderFragment.getFragmentName());
    }

    /**
     * Must be called before the fragment can be saved, because onSaveInstanceState calls
     * filterType.ordinal().
     */
    public void setFilter(WorkflowRepository.RequestSearchListFilterType type, String id) {
        this.filterType = type;
        this.filterId = id;
    }

    @Override
    public void onRequestsReceived(List<RequestListItem> items) {
        // initialLoadDone belongs to the base class. Resetting it here means a later onStart
        // reloads only if it has been set to true again.
        initialLoadDone = false;
        // A null list leaves the rows and the no-data view as they were, but the list still
        // scrolls to the top and the spinner stops.
        if (items != null) {
            if (items.isEmpty())
                setNoDataVisible(true);
            else
                setNoDataVisible(false);

            requestItems.clear();
            requestItems.addAll(items);
            adapter.notifyDataSetChanged();
        }
        getListView().smoothScrollToPosition(0);
        getPullToRefreshLayout().setRefreshComplete();
    }

    @Override
    public void onAdd() {
        MainActivity act = getMainActivity();
        if (act != null) {
            RequestTypeListFragment typelist = new RequestTypeListFragment();
            typelist.set_comingFrom(1);
            typelist.setNeedsRefreshListener(this);
            typelist.setPrefillData(prefillData);
            act.onNavigate(typelist, "RequestTypeListFragment");
        }
    }

    @Override
    public void onRefresh() {
        loadRequests();
    }

    @Override
    public void onRequestsError(String message) {
        initialLoadDone = false;
        getListView().smoothScrollToPosition(0);
        getPullToRefreshLayout().setRefreshComplete();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setScreenName("ActivitiesList");
        super.onCreate(savedInstanceState);

        // Restores what onSaveInstanceState wrote. The filter type comes back by ordinal, so
        // reordering the enum constants would restore a different type; a missing key gives the
        // first constant. prefillData is rebuilt from three fixed keys, and any missing key is
        // skipped.
        if (savedInstanceState != null) {
            filterId = savedInstanceState.getString("FilterID", "");
            filterType = WorkflowRepository.RequestSearchListFilterType.values()[savedInstanceState.getInt("FilterType", 0)];
            prefillData = new ArrayList<>();

            PrefillDataItem item1 = savedInstanceState.getParcelable("PrefillDataItem0");
            if (item1 != null)
                prefillData.add(item1);

            PrefillDataItem item2 = savedInstanceState.getParcelable("PrefillDataItem1");
            if (item2 != null)
                prefillData.add(item2);

            PrefillDataItem item3 = savedInstanceState.getParcelable("PrefillDataItem2");
            if (item3 != null)
                prefillData.add(item3);
        }

        started = false;
        // The repository reports back through this fragment's IRequestListCallback methods.
        workflowRepository = new WorkflowRepository(this);
        requestItems = new ArrayList<>();
        adapter = new RequestListAdapter(getActivity(), 0, requestItems);
        // Rows in this list never show the account name or icon.
        adapter.setHideAccount(true);
        setShowRefreshButton(true);
        setShowAddButton(true);

        // The label order must match the indexes used by sortingMode, loadRequests and
        // sortingListener.
        sortingLabels = new ArrayList<>();
        sortingLabels.add(0, Translator.getInstance().translate("24775", "Modified date"));
        sortingLabels.add(1, Translator.getInstance().translate("3392", "Start date"));
        sortingLabels.add(2, Translator.getInstance().translate("22526", "End date"));
        sortingLabels.add(3, Translator.getInstance().translate("25", "Summary"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem search = getMainActivity().inflateSearchMenu(inflater, menu);

        searchView = (SearchView) search.getActionView();

        // Expanding is always allowed. Collapsing ends the search and, when a snapshot exists,
        // puts the pre-search rows back.
        search.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searching = false;
                if (savedItems != null) {
                    GATracker.trackTiming(getScreenName(), "CancelTapped", null, 0L);
                    if (savedItems.isEmpty())
                        setNoDataVisible(true);
                    else
                        setNoDataVisible(false);

                    requestItems.clear();
                    requestItems.addAll(savedItems);
                    savedItems = null;
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        search.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView.setOnQueryTextListener(this);
        // Looks up the SearchView's platform child views by resource name to restyle the plate
        // background, close icon and hint colour. Each lookup relies on the platform SearchView
        // containing a view with that name.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        searchView.findViewById(id).setBackgroundResource(R.drawable.textview_white);
        id = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButton = (ImageView) searchView.findViewById(id);
        Drawable closeDrawable = closeButton.getResources().getDrawable(R.drawable.ic_action_backspace_normal);
        closeButton.setImageDrawable(closeDrawable);
        id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchText = (TextView) searchView.findViewById(id);
        searchText.setHintTextColor(getResources().getColor(R.color.TextSubtle));
    }

    @Override
    public void onDestroyView() {
        // Undoes the action-bar changes made in onViewCreated, so the next screen gets its title
        // and standard navigation back.
        getActionBar2().setDisplayShowTitleEnabled(true);
        getActionBar2().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Runs for every options item. Each selection tracks a search tap and replaces savedItems
        // with a fresh copy of the current rows.
        GATracker.trackTiming(getScreenName(), "SearchTapped", null, 0L);
        savedItems = new ArrayList<>();
        savedItems.addAll(requestItems);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // When the menu is rebuilt during a search, this re-expands the search item and puts the
        // last query back without resubmitting it. Focus is then taken off the field.
        if (searching) {
            if (getMainActivity() != null && getMainActivity().getSearchItem() != null)
                getMainActivity().getSearchItem().expandActionView();

            if (searchQuery != null)
                searchView.setQuery(searchQuery, false);

            searchView.clearFocus();
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's own handling; searches run only on
        // submit.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        GATracker.trackTiming(getScreenName(), "SearchSubmitted", null, 0L);
        searching = true;
        searchQuery = query;
        // Rows are cleared at once so the old list is not shown while the repository searches.
        // Results arrive in onRequestsReceived with the same sort mode.
        requestItems.clear();
        adapter.notifyDataSetChanged();
        getPullToRefreshLayout().setRefreshing(true);
        workflowRepository.searchActivitiesPerType(filterId, filterType, sortingMode, query);

        // The keyboard is hidden only when a view has focus, because the window token comes from
        // that view.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }

        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // filterType and prefillData must be non-null here. Only three prefill items fit the fixed
        // keys: with 5 items, keys 0, 1 and 2 are written and the rest are dropped.
        outstate.putString("FilterID", filterId);
        outstate.putInt("FilterType", filterType.ordinal());

        if (prefillData.size() > 0)
            outstate.putParcelable("PrefillDataItem0", prefillData.get(0));

        if (prefillData.size() > 1)
            outstate.putParcelable("PrefillDataItem1", prefillData.get(1));

        if (prefillData.size() > 2)
            outstate.putParcelable("PrefillDataItem2", prefillData.get(2));
    }

    @Override
    public void onStart() {
        super.onStart();

        // The first start always loads. Later starts, such as returning from a pushed screen, load
        // only when initialLoadDone is true.
        if (!started || initialLoadDone)
            loadRequests();

        started = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(adapter);

        // Replaces the action-bar title with a drop-down of the sort labels.
        SortingDropDownListAdapter saAdapter = new SortingDropDownListAdapter(getMainActivity(), Translator.getInstance().translate("17", "Requests"), sortingLabels);
        getActionBar2().setListNavigationCallbacks(saAdapter, sortingListener);
        getActionBar2().setDisplayShowTitleEnabled(false);
        getActionBar2().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        if (getMainActivity() != null)
            getMainActivity().clearSearchItem();

        // The stored preference sets the initial sort and the drop-down selection. When the
        // listener fires for that selection, nothing reloads because the mode is unchanged: with
        // preference 2, sortingMode is 2, item 2 is selected, temp is 2 and equals the new mode.
        sortingMode = getSettings().getRequestListSortingPreference();
        getActionBar2().setSelectedNavigationItem(sortingMode);
    }

    /**
     * temp holds the mode before the choice. Positions 0 to 2 set the mode, and the list reloads
     * and the preference is saved only when the mode actually changed.
     */
    private ActionBar.OnNavigationListener sortingListener = new ActionBar.OnNavigationListener() {
        @Override
        public boolean onNavigationItemSelected(int itemPosition, long itemId) {
            String sortSelected;
            int temp = sortingMode;

            switch (itemPosition) {
                case 0:
                    sortingMode = 0;
                    sortSelected = "ModifiedDate";
                    break;
                case 1:
                    sortingMode = 1;
                    sortSelected = "StartDate";
                    break;
                case 2:
                    sortingMode = 2;
                    sortSelected = "EndDate";
                    break;
                // Summary is a screen, not a sort. This opens SummaryListFragment with the same
                // filter and reselects the previous entry, so the drop-down keeps showing the
                // active sort; sortingMode is left unchanged.
                case 3:
                    MainActivity act = getMainActivity();
                    SummaryListFragment sumList = new SummaryListFragment();
                    sumList.setFilter(filterType, filterId);
                    act.onNavigate(sumList, "Summary");
                    getActionBar2().setSelectedNavigationItem(temp);
                    GATracker.trackTiming(getScreenName(), "SortingSummaryTapped", null, 0L);
                    return false;
                default:
                    sortingMode = 0;
                    sortSelected = "";
            }

            if (sortingTouched)
                GATracker.trackTiming(getScreenName(), "SortingChanged", sortSelected, 0L);

            if (temp != sortingMode) {
                loadRequests();
                getSettings().setRequestListSortingPreference(sortingMode);
            }

            sortingTouched = true;
            return false;
        }
    };

    /**
     * Stored by reference. onSaveInstanceState reads it later, so it must be set before the
     * fragment can be saved.
     */
    public void setPrefillData(List<PrefillDataItem> prefill) {
        this.prefillData = prefill;
    }
}
