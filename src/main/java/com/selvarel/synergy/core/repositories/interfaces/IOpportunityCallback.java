package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.opportunity.Opportunity;

/**
 * Receives a loaded opportunity, or an error message when loading fails.
 */
public interface IOpportunityCallback {
    void onOpportunityError(String message);

    void onOpportunityReceived(Opportunity opportunity);
}
