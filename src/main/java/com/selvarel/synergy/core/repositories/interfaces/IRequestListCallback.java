package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.workflow.RequestListItem;

import java.util.List;

/**
 * Receives a page of requests, or an error message when loading fails.
 */
public interface IRequestListCallback {
    void onRequestsError(String message);

    void onRequestsReceived(List<RequestListItem> requests);
}
