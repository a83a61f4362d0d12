/*
 * Screen that records an opportunity as lost. onCreate seeds the adapter with the opportunity's
 * current reason and competitor, attaches it, and asks an OpportunityRepository to load both
 * option lists, which come back through onLostListReceived for reasons and onLostListRefreshed for
 * competitors. onEditDone checks mandatory choices, copies them into the opportunity with status
 * "L" and saves it; onOpportunitySaved or onSaveOpportunityError then closes the progress dialog.
 * setOpportunity must be called before onCreate, which reads the opportunity.
 */
package com.selvarel.synergy.core.activities.opportunity;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.EditListener;
import com.selvarel.synergy.core.activities.interfaces.NeedsRefreshListener;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.opportunity.Opportunity;
import com.selvarel.synergy.core.model.opportunity.OpportunityLostListItem;
import com.selvarel.synergy.core.repositories.OpportunityRepository;
import com.selvarel.synergy.core.repositories.interfaces.IOpportunityLostListCallback;
import com.selvarel.synergy.core.repositories.interfaces.ISaveOpportunityCallback;

import java.util.ArrayList;

public class OpportunityLostListFragment extends BaseListFragment implements EditListener, IOpportunityLostListCallback, ISaveOpportunityCallback
{
	
	private OpportunityLostListAdapter listAdapter;
	private NeedsRefreshListener refreshListener;
	private Opportunity opportunity;
	/**
	 * Built on the first save attempt and reused by later attempts.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Wraps each received reason in a type 3 row, the kind the adapter binds as a tappable reason
	 * option; the adapter keeps this list and shows it on the next expansion.
	 */
	private void populateReasonOptions(ArrayList<OpportunityLostListItem> optionsList)
	{
		ArrayList<OpportunityLostListAdapter.ListItem> listItems = new ArrayList<OpportunityLostListAdapter.ListItem>();
		for (OpportunityLostListItem option : optionsList)
		{
			OpportunityLostListAdapter.ListItem item = new OpportunityLostListAdapter.ListItem();
			item.item = option;
			item.type = 3;
			listItems.add(item);
		}
		listAdapter.setReasonOptionsData(listItems);
	}
	
	/**
	 * Same as for reasons, but with type 4, the adapter's competitor option rows.
	 */
	private void populateCompetitorOptions(ArrayList<OpportunityLostListItem> optionsList) 
	{
		ArrayList<OpportunityLostListAdapter.ListItem> listItems = new ArrayList<OpportunityLostListAdapter.ListItem>();
		for (OpportunityLostListItem option : optionsList)
		{
			OpportunityLostListAdapter.ListItem item = new OpportunityLostListAdapter.ListItem();
			item.item = option;
			item.type = 4;
			listItems.add(item);
		}
		listAdapter.setCompetitorOptionsData(listItems);
	}
	
	@Override
	public void onEdit() {}
		
	/**
	 * Only tracks the error; the reason options stay as they were, empty on a first load, so
	 * expanding the picker shows the no-data toast.
	 */
	@Override
	public void onLostListError(String message)
	{
		//Tracking
		GATracker.trackException("Error while retrieving lost reason list.");
	}

	@Override
	public void onLostListReceived(ArrayList<OpportunityLostListItem> reasonList)
	{
		// A null list is ignored, leaving any earlier options in place.
		if (reasonList != null)
		{
			//Populate reasons list
			populateReasonOptions(reasonList);
		}
	}

	@Override
	public void onEditDone()
	{
		// A mandatory field counts as missing when the reason code or competitor account id is
		// null or empty; the adapter blanks these when the shown value is cleared.
		if ((getSettings().getIsReasonLostMandatory() && Utilities.isNullOrEmpty(listAdapter.getReasonBrowserData().getCode())) ||
			(getSettings().getIsLostToCompetitorMandatory() && Utilities.isNullOrEmpty(listAdapter.getCompetitorBrowserData().getAccountID())))
		{
			Utilities.showToast(getActivity(), Translator.getInstance().translate("41573", "Fill in mandatory field(s)"));
		}
		else
		{
			// Collapses any open option group before the save starts.
			listAdapter.refreshItems();
			opportunity.setLostReason(listAdapter.getReasonBrowserData().getCode());
			opportunity.setLostReasonDescription(listAdapter.getReasonBrowserData().getDescription());
			opportunity.setLostTo(listAdapter.getCompetitorBrowserData().getAccountID());
			opportunity.setLostToName(listAdapter.getCompetitorBrowserData().getAccountName());
			opportunity.setStatus("L");
			//Show progress dialog
			if (progressDialog == null)
			{
				progressDialog = Utilities.showProgressDialog(getContext());
			}
			progressDialog.show();
			
			// The fragment is its own callback, so the result returns through onOpportunitySaved
			// or onSaveOpportunityError.
			OpportunityRepository opportunityRepository = new OpportunityRepository(this);
			opportunityRepository.saveOpportunity(opportunity); 
		}
	}

	@Override
	public void onLostListRefreshError(String message)
	{
		//Tracking
		GATracker.trackException("Error while retrieving lost to competitor list.");
	}

	@Override
	public void onLostListRefreshed(ArrayList<OpportunityLostListItem> competitorList)
	{
		if (competitorList != null)
		{
			//Populate competitors list
			populateCompetitorOptions(competitorList);
		}
	}

	@Override
	public void onOpportunitySaved()
	{
		// The dialog is closed first, then the listener is told to refresh before the screen is
		// left.
		if (progressDialog != null && progressDialog.isShowing()) {progressDialog.dismiss();}
		if (refreshListener != null)
		{
			refreshListener.onRefreshNeeded();
		}
		getMainActivity().goBack();
	}

	@Override
	public void onSaveOpportunityError(String message)
	{
		if (progressDialog != null && progressDialog.isShowing()) {progressDialog.dismiss();}
		//Tracking
		GATracker.trackException("Error while saving opportunity.");
		
		//Handle error
		Utilities.showToast(getActivity(), Translator.getInstance().translate("34474", "Data may not be saved"));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		//Screen name
		setScreenName("OpportunityLost");
		
		//Do base stuff
		super.onCreate(savedInstanceState);
	
		
		//Repository
		OpportunityRepository opportunityRepository = new OpportunityRepository(this);
	
		
		//List adapter
		listAdapter = new OpportunityLostListAdapter(getActivity());
		// Seeding before setListAdapter gives both picker rows their items before the list binds
		// them.
		listAdapter.setReason(opportunity.getLostReasonDescription(), opportunity.getLostReason());
		listAdapter.setCompetitor(opportunity.getLostToName(), opportunity.getLostTo());

		setListAdapter(listAdapter);
				
		//Get lost reasons and competitors
		opportunityRepository.loadLostReasons();
		// Competitors are loaded for this opportunity's id, passed as a string.
		opportunityRepository.loadLostCompetitors(Integer.toString(opportunity.getId()));
		setShowSaveButton(true);
	}

	
	public void setNeedsRefreshListener(NeedsRefreshListener listener)
	{
		this.refreshListener = listener;
	}

	public void setOpportunity(Opportunity opportunity)
	{
		this.opportunity = opportunity;
	}
	
}
