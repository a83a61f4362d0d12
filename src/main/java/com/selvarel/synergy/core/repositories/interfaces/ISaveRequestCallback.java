package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.workflow.Request;

/**
 * Receives the saved request, or an error message when saving fails.
 */
public interface ISaveRequestCallback {
    void onRequestSaved(Request request);

    void onSaveRequestError(String errorMessage);
}
