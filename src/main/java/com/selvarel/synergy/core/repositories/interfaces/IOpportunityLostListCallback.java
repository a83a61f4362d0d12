package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.opportunity.OpportunityLostListItem;

import java.util.ArrayList;

/**
 * Receives the lost reasons (onLostListReceived) and the competitors (onLostListRefreshed), or an
 * error message for either load.
 */
public interface IOpportunityLostListCallback {
    void onLostListError(String message);

    void onLostListReceived(ArrayList<OpportunityLostListItem> reasonList);

    void onLostListRefreshError(String message);

    void onLostListRefreshed(ArrayList<OpportunityLostListItem> competitorList);
}
