package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.opportunity.OpportunityListItem;

import java.util.ArrayList;

/**
 * Receives a page of opportunities, or an error message when loading fails.
 */
public interface IOpportunityListCallback {
    void onOpportunityListError(String error);

    void onOpportunityListReceived(ArrayList<OpportunityListItem> opportunities);
}
