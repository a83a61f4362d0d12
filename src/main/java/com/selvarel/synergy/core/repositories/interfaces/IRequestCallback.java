package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.workflow.Request;

/**
 * Receives a loaded request, or an error message when loading fails.
 */
public interface IRequestCallback {
    void onRequestError(String message);

    void onRequestReceived(Request request);
}
