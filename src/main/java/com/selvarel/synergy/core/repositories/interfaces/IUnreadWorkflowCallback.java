/*
 * Receives the loaded total of unread workflow items, or an error message.
 */
package com.selvarel.synergy.core.repositories.interfaces;

public interface IUnreadWorkflowCallback {
    void onUnreadCountLoaded(int total);

    void onUnreadWorkflowError(String errorMessage);
}
