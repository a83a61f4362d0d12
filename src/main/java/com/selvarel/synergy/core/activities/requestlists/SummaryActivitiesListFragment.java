/*
 * Lists the requests behind one summary entry, loading them by summary id with the filter handed
 * over from the summary screen. Callers call setSummaryId, and optionally setFilter, before the
 * fragment starts; without an id no load is made. It loads once on the first start and again on
 * each refresh, with results or an error arriving through IRequestListCallback. Tapping a row
 * opens that request.
 */
package com.selvarel.synergy.core.activities.requestlists;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.workflow.RequestLoaderFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.workflow.RequestListItem;
import com.selvarel.synergy.core.repositories.WorkflowRepository;
import com.selvarel.synergy.core.repositories.interfaces.IRequestListCallback;

import java.util.ArrayList;
import java.util.List;

public class SummaryActivitiesListFragment extends BaseListFragment implements RefreshListener, IRequestListCallback {
    /**
     * Keeps later onStart calls, such as returning from an opened request, from reloading.
     */
    private Boolean loaded = false;
    private WorkflowRepository workflowRepository;
    private ArrayList<RequestListItem> requestItems;
    private RequestListAdapter adapter;
    private Integer summaryId;
    private String title;
    /**
     * Stays NONE unless setFilter is called.
     */
    private WorkflowRepository.RequestSearchListFilterType filterType = WorkflowRepository.RequestSearchListFilterType.NONE;
    private String filterId;

    private void loadRequests() {
        // Without a summary id, nothing is requested and the spinner is not started.
        if (summaryId != null) {
            getPullToRefreshLayout().setRefreshing(true);
            workflowRepository.loadFilteredWorkflowList(summaryId, filterType, filterId);
        }
    }

    @Override
    public void onListItemTapped(ListView list, View v, int position, long id) {
        GATracker.trackTiming(getScreenName(), "ItemTapped", null, 0L);
        MainActivity act = getMainActivity();
        RequestListItem item = adapter.getItem(position);

        RequestLoaderFragment loaderFragment = new RequestLoaderFragment();
        loaderFragment.setRequestId(item.getRequestId());
        act.onNavigate(loaderFragment, loaderFragment.getFragmentName());
    }

    public void setFilter(WorkflowRepository.RequestSearchListFilterType type, String id) {
        this.filterType = type;
        this.filterId = id;
    }

    /**
     * id is what loadRequests sends to the repository; desc becomes the action-bar title.
     */
    public void setSummaryId(Integer id, String desc) {
        summaryId = id;
        title = desc;
    }

    @Override
    public void onRequestsReceived(List<RequestListItem> items) {
        // items must be non-null. An empty result clears the rows of an earlier load and shows
        // the no-data view.
        if (!items.isEmpty()) {
            setNoDataVisible(false);
            requestItems.clear();
            requestItems.addAll(items);
            adapter.notifyDataSetChanged();
        } else {
            requestItems.clear();
            adapter.notifyDataSetChanged();
            setNoDataVisible(true);
        }

        getListView().smoothScrollToPosition(0);
        getPullToRefreshLayout().setRefreshComplete();
    }

    @Override
    public void onRefresh() {
        loadRequests();
    }

    @Override
    public void onRequestsError(String message) {
        // The rows from the last successful load stay. The message is ignored, and a fixed text is
        // reported to analytics.
        getListView().smoothScrollToPosition(0);
        getPullToRefreshLayout().setRefreshComplete();
        GATracker.trackException("Failed to retrieve request summary");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setScreenName("RequestListFromSummary");
        super.onCreate(savedInstanceState);
        loaded = false;
        workflowRepository = new WorkflowRepository(this);
        requestItems = new ArrayList<>();
        adapter = new RequestListAdapter(getActivity(), 0, requestItems);
        setListAdapter(adapter);
        setShowRefreshButton(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!loaded)
            loadRequests();

        loaded = true;
        // The title is set on every start; without a description, the translated Summary label is
        // used.
        setActionBarTitle(title != null ? title : Translator.getInstance().translate("25", "Summary"));
    }
}
