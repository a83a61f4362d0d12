package com.selvarel.synergy.core.repositories.interfaces;

/**
 * Receives the results of binary data uploads and look-ups: a value, identifier pairs and triples,
 * or error messages.
 */
public interface IBinaryDataCallback {
    void onPairError(String error, String identifier);

    void onPairReceived(String data, String identifier);

    void onPairUpdated(String errorMessage, String identifier);

    void onTextError(String identifier);

    void onTripleReceived(String uploadGuid, String identifier, String fileName);

    void onValueReceived(double value);
}
