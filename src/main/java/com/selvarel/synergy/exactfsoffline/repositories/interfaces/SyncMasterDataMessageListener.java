package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

/**
 * Receives text messages produced during master data sync.
 */
public interface SyncMasterDataMessageListener {

    void onSyncMasterDataMessage(String message);

}
