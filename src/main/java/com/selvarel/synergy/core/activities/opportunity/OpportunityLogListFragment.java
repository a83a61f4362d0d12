/*
 * Lists the workflow requests logged against one opportunity, with pull to refresh. onStart and
 * onRefresh ask the WorkflowRepository for the opportunity's log. The repository answers through
 * the IRequestListCallback methods, which rewrite each item for display, refill requestItems and
 * stop the refresh indicator. Tapping a row opens a RequestLoaderFragment for that request.
 * setOpportunityId must be called before the fragment starts, or no log is requested.
 */
package com.selvarel.synergy.core.activities.opportunity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.requestlists.RequestListAdapter;
import com.selvarel.synergy.core.activities.workflow.RequestLoaderFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.workflow.RequestListItem;
import com.selvarel.synergy.core.repositories.WorkflowRepository;
import com.selvarel.synergy.core.repositories.interfaces.IRequestListCallback;

import java.util.ArrayList;
import java.util.List;

public class OpportunityLogListFragment extends BaseListFragment implements RefreshListener, IRequestListCallback
{
	private WorkflowRepository repository;
	private String opportunityId;
	
	private ArrayList<RequestListItem> requestItems;
	private RequestListAdapter adapter;
	
	private boolean loadedOnce;
	
	/**
	 * Shows the refresh indicator first, then sends the request only when an opportunity id is
	 * set.
	 */
	private void loadOpportunityRequests() {
		
		if(getPullToRefreshLayout() != null) {
			getPullToRefreshLayout().setRefreshing(true);
		}
		
		if(!Utilities.isNullOrEmpty(opportunityId)) {
			repository.loadOpportunityLog(opportunityId);
		}
	}
	
	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		MainActivity activity = getMainActivity();
		if(activity != null) {
			GATracker.trackTiming(getScreenName(), "ItemTapped", null, 0);
			
			// The new fragment receives this fragment as its refresh listener and the tapped
			// request's id before navigation.
			RequestListItem listItem = adapter.getItem(position);
			RequestLoaderFragment fragment = new RequestLoaderFragment();
			fragment.setNeedsRefreshListener(this);
			fragment.setRequestId(listItem.getRequestId());
			
			activity.onNavigate(fragment, fragment.getFragmentName());
		}
	}
	
	@Override
	public void onRequestsReceived(List<RequestListItem> requests) {
		// Both callbacks reset the inherited initialLoadDone flag, which onStart reads to decide
		// whether to reload.
		initialLoadDone = false;
		
		if(requests != null) {
		
			// Each item is changed before display: account name blanked, status replaced by the
			// status type description, last actor set to the current actor.
			for (RequestListItem request : requests) {
				
				// clear account name
				request.setAccountName("");
				
				// set status description
				request.setStatus(request.getStatusTypeDescription());
				
				// set last actor
				request.setLastActorId(request.getCurrentActorId());
			}

			// The list created in onCreate and handed to the adapter is refilled in place. A null
			// result leaves the list and the no-data state untouched.
			requestItems.clear();
			requestItems.addAll(requests);
			adapter.notifyDataSetChanged();
			
			if(requests.isEmpty()){
				this.setNoDataVisible(true);
			}
			else{
				this.setNoDataVisible(false);
			}
		}

		if(getPullToRefreshLayout() != null) {
			getPullToRefreshLayout().setRefreshComplete();
		}
	}
	
	@Override
	public void onRefresh() {
		loadOpportunityRequests();
	}
	
	@Override
	public void onRequestsError(String message) {
		initialLoadDone = false;
		
		if(getPullToRefreshLayout() != null) {
			getPullToRefreshLayout().setRefreshComplete();
		}
		
		Log.e(getScreenName() + " RequestListRetrievedWithFailure", message);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setScreenName("OpportunityLog");
		
		super.onCreate(savedInstanceState);
		
		requestItems = new ArrayList<RequestListItem>();
		repository = new WorkflowRepository(this);
		
		// The adapter is built on requestItems, the same list the callbacks refill.
		adapter = new RequestListAdapter(getActivity(), 0, requestItems);
		setListAdapter(adapter);
		
		setShowRefreshButton(true);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Loads on the first start. On later starts it loads only when initialLoadDone is true,
		// which the callbacks set back to false.
		if(!loadedOnce || initialLoadDone) {
			loadOpportunityRequests();
		}
		
		loadedOnce = true;
		setActionBarTitle(Translator.getInstance().translate("218", "Log"));
	}

	public void setOpportunityId(String id) {
		opportunityId = id;
	}
}
