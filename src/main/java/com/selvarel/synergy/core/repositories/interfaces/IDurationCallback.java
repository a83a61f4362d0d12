package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.workflow.Duration;

/**
 * Receives a computed duration, or an error message when the request fails.
 */
public interface IDurationCallback {
    void onDurationError(String errorMessage);

    void onDurationReceived(Duration duration);
}
