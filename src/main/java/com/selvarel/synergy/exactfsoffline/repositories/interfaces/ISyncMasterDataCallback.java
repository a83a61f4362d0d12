package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

/**
 * Signals that master data sync finished, or reports an error or warning message.
 */
public interface ISyncMasterDataCallback {

    void onSyncMasterDataDone();

    void onSyncMasterDataError(String message);

    void onSyncMasterDataWarning(String message);
}
