/*
 * Shows the user's workflow inbox as a pull-to-refresh list whose sort order is picked from an
 * action-bar dropdown. onViewCreated installs the dropdown and reads the stored sort index, and
 * sortingListener updates sortingPreference, saves it and reloads through loadRequests. The fourth
 * dropdown entry opens a separate summary screen instead of sorting. loadRequests asks
 * WorkflowRepository for the list sorted by that index, and the repository reports back to
 * onRequestsReceived or onRequestsError on this fragment. Opening a row marks it read locally and
 * keeps it in selectedItem, so setUnread can later flip that same row.
 */
package com.selvarel.synergy.core.activities.requestlists;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.AddListener;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.menu.SortingDropDownListAdapter;
import com.selvarel.synergy.core.activities.workflow.RequestLoaderFragment;
import com.selvarel.synergy.core.activities.workflow.RequestTypeListFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.workflow.RequestListItem;
import com.selvarel.synergy.core.repositories.WorkflowRepository;
import com.selvarel.synergy.core.repositories.interfaces.IRequestListCallback;

import java.util.ArrayList;
import java.util.List;

public class InboxListFragment extends BaseListFragment implements AddListener, RefreshListener, IRequestListCallback {

    /**
     * Sort index from 0 to 3, matching sortingLabels; it is null until onViewCreated reads the
     * stored value, and while it is null loadRequests loads with index 0 without changing the
     * field.
     */
    private Integer sortingPreference = null;
    private List<String> sortingLabels = null;
    private boolean isStarted = false;

    /**
     * Last row opened from the list; setUnread updates its read state.
     */
    private RequestListItem selectedItem;

    private WorkflowRepository workflowRepository;

    private ArrayList<RequestListItem> items;
    private RequestListAdapter listAdapter;
    /**
     * False until sortingListener has run once, so the first selection is not logged as a sorting
     * change.
     */
    private boolean hasSortingChanged = false;

    private void loadRequests() {
        getPullToRefreshLayout().setRefreshing(true);
        String label = "";

        // With no preference yet, the list loads in modified-date order (index 0) but the field
        // stays null, so the next dropdown selection always counts as a change.
        if (null == sortingPreference) {
            GATracker.trackTiming(getScreenName(), "SortingUsed", "ModifiedDate", 0);
            workflowRepository.loadWorkflowListSorted(0);
            return;
        }

        // Indices 0 to 3 pass through unchanged, and any other value is reset to 0 before the
        // load; for example, a stored 7 falls to default, becomes 0 and loads by modified date.
        // Index 3 is still passed to the repository, with the Summary label.
        switch (sortingPreference) {
            case 0:
                label = "ModifiedDate";
                break;
            case 1:
                sortingPreference = 1;
                label = "StartDate";
                break;
            case 2:
                sortingPreference = 2;
                label = "EndDate";
                break;
            case 3:
                label = "Summary";
                break;
            default:
                sortingPreference = 0;
                label = "ModifiedDate";
                break;
        }

        GATracker.trackTiming(getScreenName(), "SortingUsed", label, 0);

        workflowRepository.loadWorkflowListSorted(sortingPreference);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        GATracker.trackTiming(getScreenName(), "ItemTapped", null, 0);
        MainActivity mainActivity = getMainActivity();

        // Marks the row read in memory and redraws before navigating, so the row already shows as
        // read when the user comes back.
        selectedItem = listAdapter.getItem(position);
        selectedItem.setIsRead(true);
        listAdapter.notifyDataSetChanged();

        // Go to request
        RequestLoaderFragment loaderFragment = new RequestLoaderFragment();
        // This fragment implements RefreshListener, so the loader can call onRefresh to reload
        // with the current sort.
        loaderFragment.setNeedsRefreshListener(this);
        loaderFragment.setRequestId(selectedItem.getRequestId());
        mainActivity.onNavigate(loaderFragment, loaderFragment.getFragmentName());
    }

    @Override
    public void onRequestsReceived(List<RequestListItem> requestListItems) {
        // An empty response clears the previous rows and shows the no-data view.
        if (!requestListItems.isEmpty()) {
            setNoDataVisible(false);
            items.clear();
            items.addAll(requestListItems);
            listAdapter.notifyDataSetChanged();
        } else {
            items.clear();
            listAdapter.notifyDataSetChanged();
            setNoDataVisible(true);
        }

        // Cleared after every response; setSelection jumps straight to the top instead of
        // scrolling as the error path does.
        initialLoadDone = false;
        getListView().setSelection(0);
        getPullToRefreshLayout().setRefreshComplete();
    }

    @Override
    public void onAdd() {
        MainActivity mainActivity = getMainActivity();
        if (mainActivity == null) return;
        RequestTypeListFragment requestTypeListFragment = new RequestTypeListFragment();
        requestTypeListFragment.set_comingFrom(1);
        requestTypeListFragment.setNeedsRefreshListener(this);
        mainActivity.onNavigate(requestTypeListFragment, "RequestTypeListFragment");
    }
    
    @Override
    public void onRefresh() {
        loadRequests();
    }

    @Override
    public void onRequestsError(String errMessage) {
        initialLoadDone = false;
        getListView().smoothScrollToPosition(0);
        getPullToRefreshLayout().setRefreshComplete();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setScreenName("Inbox");
        super.onCreate(savedInstanceState);
        isStarted = false;
        workflowRepository = new WorkflowRepository(this);
        items = new ArrayList<RequestListItem>();
        listAdapter = new RequestListAdapter(getActivity(), 0, items);
        setListAdapter(listAdapter);
        setShowRefreshButton(true);
        setShowAddButton(true);

        // getActivity can be null while the fragment is not attached, so the menu is invalidated
        // only when a host exists.
        if (null != getActivity()) {
            getActivity().invalidateOptionsMenu();
        }

        // Insertion positions 0 to 3 are the same dropdown positions that sortingListener and
        // loadRequests switch on.
        sortingLabels = new ArrayList<String>();
        sortingLabels.add(0, Translator.getInstance().translate("24775", "Modified date"));
        sortingLabels.add(1, Translator.getInstance().translate("3392", "Start date"));
        sortingLabels.add(2, Translator.getInstance().translate("22526", "End date"));
        sortingLabels.add(3, Translator.getInstance().translate("25", "Summary"));
    }

    @Override
    public void onDestroyView() {
        // Undoes the list navigation and hidden title set in onViewCreated, so the next screen
        // gets a standard action bar.
        getActionBar2().setDisplayShowTitleEnabled(true);
        getActionBar2().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loads on the first start, and afterwards only while initialLoadDone is set.
        if (!isStarted || initialLoadDone) loadRequests();
        isStarted = true;
    }

    @Override
    public void setUnread(boolean unreadOnly) {
        super.setUnread(unreadOnly);

        if (null != selectedItem) {
            // Keeps the last opened row in step with the base class: passing true marks it unread
            // again, and passing false marks it read.
            selectedItem.setIsRead(!unreadOnly);
        }
    }

    private ActionBar.OnNavigationListener sortingListener = new ActionBar.OnNavigationListener() {
        @Override
        public boolean onNavigationItemSelected(int position, long id) {
            // Kept so a tap on Summary can restore the previous selection, and so that picking the
            // same sort again skips the reload.
            Integer oldSortingPreference = sortingPreference;
            String label = "";

            switch (position) {
                case 0:
                    sortingPreference = 0;
                    label = "ModifiedDate";
                    break;
                case 1:
                    sortingPreference = 1;
                    label = "StartDate";
                    break;
                case 2:
                    sortingPreference = 2;
                    label = "EndDate";
                    break;
                case 3:
                    // Summary is not a sort here: it opens SummaryListFragment, puts the dropdown
                    // back on the old entry and returns before any reload or save.
                    getMainActivity().onNavigate(new SummaryListFragment(), "Summary");
                    getActionBar2().setSelectedNavigationItem(oldSortingPreference);
                    GATracker.trackTiming(getScreenName(), "SortingSummaryTapped", null, 0);
                    return false;
                // Positions outside 0 to 3 fall back to modified-date order, with an empty
                // analytics label.
                default:
                    sortingPreference = 0;
                    break;

            }

            if (hasSortingChanged) {
                GATracker.trackTiming(getScreenName(), "SortingChanged", label, 0);
            }

            // Reload only when the sort order actually changed
            if (null == oldSortingPreference || !oldSortingPreference.equals(sortingPreference)) {
                // For example, an old value of 0 with position 2 reloads by end date and stores 2,
                // while picking position 0 when the old value is 0 does neither; a null old value
                // always reloads.
                loadRequests();
                getSettings().setRequestListSortingPreference(sortingPreference);
            }

            hasSortingChanged = true;
            return false;
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SortingDropDownListAdapter mSortingAdapter = new SortingDropDownListAdapter(getMainActivity(), Translator.getInstance().translate("224", "Workflow"), sortingLabels);
        getActionBar2().setListNavigationCallbacks(mSortingAdapter, sortingListener);
        getActionBar2().setDisplayShowTitleEnabled(false);
        getActionBar2().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        if (null != getMainActivity()) {
            getMainActivity().clearSearchItem();
        }

        // Read before onStart runs, so the first load in onStart already uses the stored sort;
        // because the field is set before the dropdown selection, if that selection reaches
        // sortingListener, the old and new values match and no second reload runs.
        sortingPreference = getSettings().getRequestListSortingPreference();
        getActionBar2().setSelectedNavigationItem(sortingPreference);
    }
}
