/*
 * Shows request counts grouped by category for the current filter, loaded through
 * WorkflowRepository's summary call and rendered by SummaryListAdapter. The first start loads and
 * each refresh reloads. The callback copies the result into categories and hands it to the
 * adapter. Tapping a request-type row opens SummaryActivitiesListFragment for that type with the
 * same filter; header rows do nothing.
 */
package com.selvarel.synergy.core.activities.requestlists;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.workflow.SummaryCategory;
import com.selvarel.synergy.core.model.workflow.SummaryItem;
import com.selvarel.synergy.core.repositories.WorkflowRepository;
import com.selvarel.synergy.core.repositories.interfaces.IRequestSummaryCallback;

import java.util.ArrayList;
import java.util.List;

public class SummaryListFragment extends BaseListFragment implements RefreshListener, IRequestSummaryCallback {
    private boolean loaded = false;
    private WorkflowRepository workflowRepository;
    /**
     * Owned by this fragment and passed to adapter.setData on every update. It is cleared and
     * refilled rather than replaced.
     */
    private List<SummaryCategory> categories;
    private SummaryListAdapter adapter;
    private WorkflowRepository.RequestSearchListFilterType filterType = WorkflowRepository.RequestSearchListFilterType.NONE;
    private String filterId;

    private void loadSummary() {
        getPullToRefreshLayout().setRefreshing(true);
        workflowRepository.loadSummary(filterType, filterId);
    }

    /**
     * The message is unused; the rows from the last load stay, and only the scroll position and
     * spinner are reset.
     */
    private void handleError(String message) {
        getListView().smoothScrollToPosition(0);
        getPullToRefreshLayout().setRefreshComplete();
    }

    private void updateSummaries() {
        adapter.setData(categories);
        getListView().smoothScrollToPosition(0);
        getPullToRefreshLayout().setRefreshComplete();
    }

    @Override
    public void onListItemTapped(ListView list, View v, int position, long id) {
        SummaryItem item = adapter.getSummaryItem(position);
        // Header rows are skipped, and only an explicit true counts as a header.
        if (item.getIsCategoryHeader() == null || !item.getIsCategoryHeader()) {
            MainActivity act = getMainActivity();
            SummaryActivitiesListFragment summaryFragment = new SummaryActivitiesListFragment();
            summaryFragment.setFilter(filterType, filterId);
            // The row's request type serves as the summary id, and its description becomes the
            // next screen's title.
            summaryFragment.setSummaryId(item.getRequestType(), item.getRequestTypeDescription());
            act.onNavigate(summaryFragment, "WorkflowListFromSummary");
        }
    }

    public void setFilter(WorkflowRepository.RequestSearchListFilterType type, String id) {
        this.filterType = type;
        this.filterId = id;
    }

    @Override
    public void onSummaryError(String message) {
        handleError(message);
    }

    @Override
    public void onSummaryReceived(List<SummaryCategory> items) {
        // Clearing first means a null result empties the list instead of keeping the old
        // categories.
        categories.clear();
        if (items != null)
            categories.addAll(items);

        updateSummaries();
    }

    @Override
    public void onRefresh() {
        loadSummary();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setScreenName("RequestSummaryList");
        super.onCreate(savedInstanceState);
        loaded = false;
        workflowRepository = new WorkflowRepository(this);
        categories = new ArrayList<>();
        adapter = new SummaryListAdapter(getActivity());
        setListAdapter(adapter);
        setShowRefreshButton(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Later starts skip the load and only set the title.
        if (!loaded)
            loadSummary();

        loaded = true;
        setActionBarTitle(Translator.getInstance().translate("25", "Summary"));
    }
}
