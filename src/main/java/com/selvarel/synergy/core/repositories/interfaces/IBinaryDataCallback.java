package com.selvarel.synergy.core.repositories.interfaces;

/**
 * Receives the results of binary data uploads and look-ups: a value, identifier pairs and triples,
 * or error messages.
 */
public interface IBinaryDataCallback {
    void onPairError(String error, String identifier);

    void onPairReceived(String identifier, String refId);

    void onPairUpdated(String identifier, String refId);

    void onTextError(String errorMessage);

    void onTripleReceived(String blobId, String identifier, String contentId);

    void onValueReceived(double value);
}
