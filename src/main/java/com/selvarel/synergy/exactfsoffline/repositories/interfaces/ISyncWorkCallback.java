package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

/**
 * Signals that work sync finished, or reports an error or warning message.
 */
public interface ISyncWorkCallback {

    void onSyncWorkDone();

    void onSyncWorkError(String message);

    void onSyncWorkWarning(String message);
}
