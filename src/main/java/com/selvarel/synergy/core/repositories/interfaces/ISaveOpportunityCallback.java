package com.selvarel.synergy.core.repositories.interfaces;

/**
 * Told when an opportunity has been saved, or given an error message when saving fails.
 */
public interface ISaveOpportunityCallback {
    void onOpportunitySaved();

    void onSaveOpportunityError(String message);
}
