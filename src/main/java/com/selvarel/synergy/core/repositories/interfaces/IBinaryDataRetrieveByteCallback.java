package com.selvarel.synergy.core.repositories.interfaces;

/**
 * Receives the bytes of downloaded binary data with the identifier they were asked for.
 */
public interface IBinaryDataRetrieveByteCallback {
    void onBytesReceived(byte[] bytes, String identifier);
}
