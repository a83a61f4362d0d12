package com.selvarel.synergy.core.repositories.interfaces;

/**
 * Told when a usage log entry has been sent, or given an error message when sending fails.
 */
public interface IBacoAppLogCallback {
    void onLogCompleted();

    void onLogError(String message);
}
