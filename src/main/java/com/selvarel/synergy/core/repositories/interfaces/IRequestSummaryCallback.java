package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.workflow.SummaryCategory;

import java.util.List;

/**
 * Receives the request summary categories, or an error message when loading fails.
 */
public interface IRequestSummaryCallback {
    void onSummaryError(String message);

    void onSummaryReceived(List<SummaryCategory> items);
}
