package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.workflow.RequestSearchListItem;

import java.util.List;

/**
 * Receives request search results, or an error message when the search fails.
 */
public interface IRequestSearchListCallback {
    void onSearchError(String errorMessage);

    void onSearchResultsReceived(List<RequestSearchListItem> results);
}
