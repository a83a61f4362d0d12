/*
 * Shows opportunity and request cards by swapping them into the shared fragment container with
 * slide animations and a back-stack entry. The single instance holds the activity, an optional
 * OnRequestLoaderListener and a NeedsRefreshListener, which must be set beforehand to reach the
 * cards. showRequest first lets the listener supply a fragment, falls back to a card chosen from
 * the request's flags, then wires navigation and prefill data into any RequestBaseFragment.
 */
package com.selvarel.synergy.core.helpers;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.interfaces.NeedsRefreshListener;
import com.selvarel.synergy.core.activities.opportunity.OpportunityCardFragment;
import com.selvarel.synergy.core.activities.opportunity.SalesForecastCardFragment;
import com.selvarel.synergy.core.activities.requestcards.ActivityCardFragment;
import com.selvarel.synergy.core.activities.requestcards.AppointmentCardFragment;
import com.selvarel.synergy.core.activities.requestcards.NewRequestCardFragment;
import com.selvarel.synergy.core.activities.workflow.RequestBaseFragment;
import com.selvarel.synergy.core.model.opportunity.Opportunity;
import com.selvarel.synergy.core.model.workflow.PrefillDataItem;
import com.selvarel.synergy.core.model.workflow.Request;

import java.util.List;

public class RequestLoader {

	public interface OnRequestLoaderListener {
		/**
		 * Returning null lets showRequest pick its built-in card.
		 */
		Fragment createFragment(Request r, String name, Activity activity);
	}

	private static final RequestLoader sharedInstance = new RequestLoader();

	private Activity activity;

	private OnRequestLoaderListener listener;

	private NeedsRefreshListener needsRefreshListener;

	private RequestLoader() {
	}

	public static RequestLoader getInstance() {
		return sharedInstance;
	}

	public void showOpportunity(FragmentManager fragmentManager, Opportunity opportunity, String identifier) {
		// Pops back to and including the entry named by identifier, so reopening from the same
		// screen does not pile up cards; an unknown name pops nothing.
		fragmentManager.popBackStackImmediate(identifier, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		OpportunityCardFragment fragment = new OpportunityCardFragment();
		fragment.setNeedsRefreshListener(needsRefreshListener);
		fragment.setOpportunity(opportunity);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.addToBackStack(null);
		ft.setCustomAnimations(R.anim.slidefromright, R.anim.slidetoleft, R.anim.slidefromleft, R.anim.slidetoright);
		// put the card into the fragment container and commit
		ft.replace(R.id.fragment_container, fragment, "ViewRequestCard");
		ft.commit();
	}
	
	public void setOnRequestLoaderListener(OnRequestLoaderListener listener) {
		this.listener = listener;
	}

	public void showRequest(FragmentManager fragmentManager, Request request, String identifier, String name, List<PrefillDataItem> fields,
			boolean allowEdit) {

		// A new multi-line request is refused by popping the top back-stack entry and returning,
		// while an existing one only gets a warning and opens. Both messages need activity to be
		// set; without it the refusal happens silently.
		if (request.getUseMultiLine()) {
			if (request.isNew()) {
				fragmentManager.popBackStackImmediate();
				if (activity != null) {
					Utilities
							.showMessageDialog(
									(Context) activity,
									Translator
											.getInstance()
											.translate("41946",
													"Request types with 'Lines' functionality are not supported yet in the App."));
				}
				return;
			} else if (activity != null) {
				Utilities
						.showMessageDialog(
								(Context) activity,
								Translator
										.getInstance()
										.translate("42096",
												"Request types with 'Lines' functionality are not fully supported yet in the App. You can continue, but keep in mind that you will not be able to view the lines.\n"));
			}
		}

		Fragment f = null;

		if (listener != null) {
			f = listener.createFragment(request, name, activity);
		}

		if (f == null) {

			// The checks run in this order, so a request flagged for both sales budget and
			// calendar opens as a SalesForecastCardFragment.
			if (request.isNew()) {
				f = new NewRequestCardFragment();
				((NewRequestCardFragment) f).setFragmentName("RequestTypeListFragment");
				((NewRequestCardFragment) f).setRequest(request);
			} else if (request.getUseInSalesBudget()) {
				f = new SalesForecastCardFragment();
				((SalesForecastCardFragment) f).viewRequest(request);
			} else if (request.getUseInCalendar()) {
				f = new AppointmentCardFragment();
				((AppointmentCardFragment) f).viewRequest(request);
			} else {
				f = new ActivityCardFragment();
				((ActivityCardFragment) f).viewRequest(request);
			}

		}

		// Applies to listener-supplied and built-in fragments alike; here identifier becomes the
		// screen to go back to, rather than a back stack to pop as in showOpportunity.
		if (f instanceof RequestBaseFragment) {
			((RequestBaseFragment) f).setNeedsRefreshListener(needsRefreshListener);
			((RequestBaseFragment) f).setNavigationIdentifier(name);
			((RequestBaseFragment) f).setBacktoScreen(identifier);
			((RequestBaseFragment) f).setAllowEdit(allowEdit);
			((RequestBaseFragment) f).setPrefillData(fields);
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.addToBackStack(null);
		ft.setCustomAnimations(R.anim.slidefromright, R.anim.slidetoleft, R.anim.slidefromleft, R.anim.slidetoright);
		// put the card into the fragment container and commit
		ft.replace(R.id.fragment_container, f, "ViewRequestCard");
		ft.commit();
	}

	/**
	 * Used both for the message dialogs and as the listener's argument; null suppresses the
	 * dialogs.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setNeedsRefreshListener(NeedsRefreshListener needsRefreshListener) {
		this.needsRefreshListener = needsRefreshListener;
	}

}
