/*
 * Loads, filters, sorts and saves sales opportunities, and loads lost-reason and
 * lost-to-competitor lists, through the parent's SpiceManager. Each public method builds a
 * request, or reuses the shared list request, and executes it under a cache key with one of the
 * listener classes. The listener turns the data model into model objects and reports to the parent
 * through the matching callback interface. In every listener, a null reply or a non-empty error
 * message goes to the error callback, and the mapped result is delivered otherwise.
 */
package com.selvarel.synergy.core.repositories;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.selvarel.synergy.core.dataaccess.datamodel.opportunity.OpportunityData;
import com.selvarel.synergy.core.dataaccess.datamodel.opportunity.OpportunityListData;
import com.selvarel.synergy.core.dataaccess.datamodel.opportunity.OpportunityListItemData;
import com.selvarel.synergy.core.dataaccess.datamodel.opportunity.OpportunityLostListData;
import com.selvarel.synergy.core.dataaccess.datamodel.opportunity.OpportunityLostListItemData;
import com.selvarel.synergy.core.dataaccess.requests.OpportunityListRequest;
import com.selvarel.synergy.core.dataaccess.requests.OpportunityLostCompetitorRequest;
import com.selvarel.synergy.core.dataaccess.requests.OpportunityLostReasonRequest;
import com.selvarel.synergy.core.dataaccess.requests.OpportunityRequest;
import com.selvarel.synergy.core.dataaccess.requests.SaveOpportunityRequest;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.opportunity.Opportunity;
import com.selvarel.synergy.core.model.opportunity.OpportunityListItem;
import com.selvarel.synergy.core.model.opportunity.OpportunityLostListItem;
import com.selvarel.synergy.core.repositories.interfaces.IOpportunityCallback;
import com.selvarel.synergy.core.repositories.interfaces.IOpportunityListCallback;
import com.selvarel.synergy.core.repositories.interfaces.IOpportunityLostListCallback;
import com.selvarel.synergy.core.repositories.interfaces.ISaveOpportunityCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

public class OpportunityRepository {

	private IBaseParent parent;
	private SpiceManager spiceManager;
	/**
	 * Created once in the constructor and reused by every pending-list load, so the filter, sort
	 * and paging state held on it carries into later calls, including loadPendingOpportunities.
	 */
	private OpportunityListRequest opportunityListRequest;

	public OpportunityRepository(IBaseParent parentClass) {
		// Fails fast with a clear message before getSpiceManager would be called on a null parent.
		if (parentClass == null) {
			throw new NullPointerException("Parent may not be null.");
		}

		this.parent = parentClass;
		this.spiceManager = parent.getSpiceManager();
		this.opportunityListRequest = new OpportunityListRequest(parent);
	}

	/**
	 * Copies the listed fields straight across, except the dates and the request ID, which are set
	 * only when Utilities.isEmpty2 says they are non-empty, so the Opportunity keeps its own
	 * default otherwise.
	 */
	private Opportunity mapToOpportunity(OpportunityData opportunityData) {

		Opportunity opportunity = new Opportunity();
		// The ID arrives as a String and is parsed here; a null or non-numeric value throws
		// NumberFormatException, which propagates out of onOpportunityLoaded.
		opportunity.setId(Integer.parseInt(opportunityData.getID()));
		opportunity.setAccountId(opportunityData.getAccountID());
		opportunity.setAccountName(opportunityData.getAccountName());
		opportunity.setAccountType(opportunityData.getAccountType());
		opportunity.setStageDescription(opportunityData.getStageDescription());
		opportunity.setDescription(opportunityData.getDescription());
		opportunity.setAmount(opportunityData.getPlannedAmountFC());
		opportunity.setCurrency(opportunityData.getCurrency());
		opportunity.setStatus(opportunityData.getDealStatus());
		opportunity.setRemarks(opportunityData.getRemarks());
		opportunity.setOwnerID(opportunityData.getOwner());
		opportunity.setOwnerFullName(opportunityData.getOwnerName());
		opportunity.setLostReason(opportunityData.getLostReason());
		opportunity.setLostReasonDescription(opportunityData.getLostReasonDescription());
		opportunity.setLostTo(opportunityData.getLostTo());
		opportunity.setLostToName(opportunityData.getLostToName());

		if (!Utilities.isEmpty2(opportunityData.getPlannedEndDate())) {
			opportunity.setEndDate(opportunityData.getPlannedEndDate());
		}

		if (!Utilities.isEmpty2(opportunityData.getFollowUpDate())) {
			opportunity.setFollowUpDate(opportunityData.getFollowUpDate());
		}

		if (!Utilities.isEmpty2(opportunityData.getActiveRequestID())) {
			opportunity.setRequestID(opportunityData.getActiveRequestID());
		}

		if (!Utilities.isEmpty2(opportunityData.getDealLostDate())) {
			opportunity.setLostDate(opportunityData.getDealLostDate());
		}

		return opportunity;
	}

	/**
	 * Leaves nextPageToken untouched and uses its own cache key. Filter and sort instead reset the
	 * token to "" first.
	 */
	public void loadPendingOpportunities() {
		spiceManager.execute(opportunityListRequest, "pending_opportunity_list_next", -1L,
				new PendingOpportunityListener());
	}

	public void filterPendingOpportunities(int filterType, String filterKey, String filterValue) {

		// A filterType of 11 filters by account; every other value, including unexpected ones,
		// filters by owner.
		if (filterType == 11) {
			opportunityListRequest.filterByAccount(filterKey, filterValue);
		} else {
			opportunityListRequest.filterByOwner(filterKey, filterValue);
		}
		// Clearing the token after setting the filter discards the paging position reached under
		// the previous filter; filtering and sorting share the key "pending_opportunity_list".
		opportunityListRequest.nextPageToken = "";
		spiceManager.execute(opportunityListRequest, "pending_opportunity_list", -1L,
				new PendingOpportunityListener());
	}

	public void sortPendingOpportunities(int sortOrder, boolean showExpiredOpportunities) {

		// Each sort call also applies the expired-opportunities flag through filterByFollowUpDate,
		// so the two settings always change together.
		opportunityListRequest.setUserSortOrder(sortOrder);
		opportunityListRequest.filterByFollowUpDate(showExpiredOpportunities);
		opportunityListRequest.nextPageToken = "";

		spiceManager.execute(opportunityListRequest, "pending_opportunity_list", -1L,
				new PendingOpportunityListener());
	}

	public void saveOpportunity(Opportunity opportunity) {
		SaveOpportunityRequest saveOpportunityRequest = new SaveOpportunityRequest(parent, opportunity);
		// The key carries the opportunity ID, so ID 42 gives "saveOpportunitycard_42" and saves of
		// different opportunities do not share a key.
		spiceManager.execute(saveOpportunityRequest, String.format("saveOpportunitycard_%s", opportunity.getId()),
				-1L, new OpportunitySaveListener());
	}

	public void loadLostCompetitors(String accountId) {
		OpportunityLostCompetitorRequest competitorRequest = new OpportunityLostCompetitorRequest(parent, accountId);
		// The key carries the account ID, so each account's competitor list has its own key; 1000L
		// is the cache expiry in milliseconds.
		spiceManager.execute(competitorRequest, String.format("opportunity_lost_competitor_%s", accountId), 1000L,
				new OpportunityLostCompetitorListener());
	}

	public void loadLostReasons() {
		OpportunityLostReasonRequest lostReasonRequest = new OpportunityLostReasonRequest(parent);
		// Cached for one day
		spiceManager.getFromCacheAndLoadFromNetworkIfExpired(lostReasonRequest, "opportunity_lost_reason",
				86400000L, new OpportunityLostReasonListener());
	}

	public void loadOpportunity(String id) {
		OpportunityRequest opportunityRequest = new OpportunityRequest(parent, id);
		// The key includes the ID, so loading opportunity 7 uses "opportunitycard_7".
		spiceManager.execute(opportunityRequest, String.format("opportunitycard_%s", id),
				-1L, new OpportunityRequestListener());
	}

	/**
	 * Converts a list reply into OpportunityListItem objects, in received order, for the parent's
	 * IOpportunityListCallback.
	 */
	public final class PendingOpportunityListener implements RequestListener<OpportunityListData> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			if (parent instanceof IOpportunityListCallback) {
				((IOpportunityListCallback) parent)
						.onOpportunityListError(Translator.getInstance().translate("36314", "Connection error."));
			}
		}

		@Override
		public void onRequestSuccess(OpportunityListData data) {
			onPendingOpportunitiesLoaded(data);
		}

		public void onPendingOpportunitiesLoaded(OpportunityListData data) {

			// Only onRequestFailure checks the parent's type; this method casts without an
			// instanceof test, so it requires the parent to implement IOpportunityListCallback.
			if (data == null) {
				((IOpportunityListCallback) parent)
						.onOpportunityListError(Translator.getInstance().translate("36314", "Connection error."));
			} else if (data.getErrorMessage() != null && !data.getErrorMessage().isEmpty()) {
				((IOpportunityListCallback) parent).onOpportunityListError(data.getErrorMessage());
			} else {
				ArrayList<OpportunityListItem> items = new ArrayList<OpportunityListItem>();

				for (OpportunityListItemData item : data) {
					OpportunityListItem opportunityListItem = new OpportunityListItem();
					opportunityListItem.setID(item.getID());
					opportunityListItem.setName(item.getName());
					opportunityListItem.setAccountName(item.getAccountName());
					opportunityListItem.setAmount(item.getAmount());
					opportunityListItem.setCurrency(item.getCurrency());

					// Follow-up date, planned end date and request ID are copied only when
					// non-empty, leaving the item's own defaults otherwise.
					if (!Utilities.isEmpty2(item.getFollowUpDate())) {
						opportunityListItem.setFollowUpDate(item.getFollowUpDate());
					}

					if (!Utilities.isEmpty2(item.getPlannedEndDate())) {
						opportunityListItem.setPlannedEndDate(item.getPlannedEndDate());
					}

					if (!Utilities.isEmpty2(item.getRequestID())) {
						opportunityListItem.setRequestID(item.getRequestID());
					}

					opportunityListItem.setStage(item.getStage());
					opportunityListItem.setOwnerName(item.getOwnerName());
					opportunityListItem.setDealStatus(item.getDealStatus());
					items.add(opportunityListItem);
				}
				((IOpportunityListCallback) parent).onOpportunityListReceived(items);
			}
		}
	}

	public final class OpportunitySaveListener implements RequestListener<BaseDataModel> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// A failed request shows the translated generic save-failure message instead of the
			// exception message.
			if (parent instanceof ISaveOpportunityCallback) {
				((ISaveOpportunityCallback) parent).onSaveOpportunityError(
						Translator.getInstance().translate("34474", "Data may not be saved"));
			}
		}

		@Override
		public void onRequestSuccess(BaseDataModel dataModel) {
			onOpportunitySaved(dataModel);
		}

		public void onOpportunitySaved(BaseDataModel dataModel) {
			if (parent instanceof ISaveOpportunityCallback) {
				// A null dataModel counts as success; only a reply with a non-empty error message
				// is reported as a save error.
				if (dataModel != null && !Utilities.isNullOrEmpty(dataModel.getErrorMessage())) {
					((ISaveOpportunityCallback) parent).onSaveOpportunityError(dataModel.getErrorMessage());
				} else {
					((ISaveOpportunityCallback) parent).onOpportunitySaved();
				}
			}
		}

	}

	/**
	 * Competitor replies fill only the account ID and name of each item and report through the
	 * refresh methods of IOpportunityLostListCallback. This keeps them apart from lost reasons,
	 * which use onLostListReceived and onLostListError.
	 */
	public final class OpportunityLostCompetitorListener implements RequestListener<OpportunityLostListData> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			if (parent instanceof IOpportunityLostListCallback) {
				((IOpportunityLostListCallback) parent)
						.onLostListRefreshError(Translator.getInstance().translate("36314", "Connection error."));
			}
		}

		@Override
		public void onRequestSuccess(OpportunityLostListData data) {
			onLostCompetitorsLoaded(data);
		}

		public void onLostCompetitorsLoaded(OpportunityLostListData data) {
			// As in the pending list, this path casts the parent without an instanceof test, so it
			// requires IOpportunityLostListCallback.
			if (data == null) {
				((IOpportunityLostListCallback) parent)
						.onLostListRefreshError(Translator.getInstance().translate("36314", "Connection error."));
			} else if (data.getErrorMessage() != null && !data.getErrorMessage().isEmpty()) {
				((IOpportunityLostListCallback) parent).onLostListRefreshError(data.getErrorMessage());
			} else {
				ArrayList<OpportunityLostListItem> items = new ArrayList<OpportunityLostListItem>();
				for (OpportunityLostListItemData item : data) {
					OpportunityLostListItem lostItem = new OpportunityLostListItem();
					lostItem.setAccountID(item.getAccountID());
					lostItem.setAccountName(item.getAccountName());
					items.add(lostItem);
				}

				((IOpportunityLostListCallback) parent).onLostListRefreshed(items);
			}
		}
	}

	/**
	 * Each lost-reason item carries only a code and a description; no account fields are filled.
	 */
	public final class OpportunityLostReasonListener implements RequestListener<OpportunityLostListData> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			if (parent instanceof IOpportunityLostListCallback) {
				((IOpportunityLostListCallback) parent)
						.onLostListError(Translator.getInstance().translate("36314", "Connection error."));
			}
		}

		@Override
		public void onRequestSuccess(OpportunityLostListData data) {
			onLostReasonsLoaded(data);
		}

		public void onLostReasonsLoaded(OpportunityLostListData data) {
			if (data == null) {
				((IOpportunityLostListCallback) parent)
						.onLostListError(Translator.getInstance().translate("36314", "Connection error."));
			} else if (data.getErrorMessage() != null && !data.getErrorMessage().isEmpty()) {
				((IOpportunityLostListCallback) parent).onLostListError(data.getErrorMessage());
			} else {
				ArrayList<OpportunityLostListItem> items = new ArrayList<OpportunityLostListItem>();
				for (OpportunityLostListItemData item : data) {
					OpportunityLostListItem lostItem = new OpportunityLostListItem();
					lostItem.setCode(item.getCode());
					lostItem.setDescription(item.getDescription());
					items.add(lostItem);
				}

				((IOpportunityLostListCallback) parent).onLostListReceived(items);
			}
		}
	}

	public final class OpportunityRequestListener implements RequestListener<OpportunityData> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			if (parent instanceof IOpportunityCallback) {
				((IOpportunityCallback) parent)
						.onOpportunityError(Translator.getInstance().translate("36314", "Connection error."));
			}
		}

		@Override
		public void onRequestSuccess(OpportunityData data) {
			onOpportunityLoaded(data);
		}

		public void onOpportunityLoaded(OpportunityData data) {
			// Unlike the list listeners, every path here first checks that the parent implements
			// IOpportunityCallback, so without it results are dropped silently.
			if (parent instanceof IOpportunityCallback) {
				if (data == null) {
					((IOpportunityCallback) parent)
							.onOpportunityError(Translator.getInstance().translate("36314", "Connection error."));
				} else if (data.getErrorMessage() != null && !data.getErrorMessage().isEmpty()) {
					((IOpportunityCallback) parent).onOpportunityError(data.getErrorMessage());
				} else {
					// Mapping runs only after both error checks pass, so an error reply never
					// reaches Integer.parseInt in mapToOpportunity.
					Opportunity opportunity = mapToOpportunity(data);
					((IOpportunityCallback) parent).onOpportunityReceived(opportunity);
				}
			}
		}
	}
}
