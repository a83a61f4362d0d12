package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.documents.Document;

/**
 * Receives a loaded document, or an error message when loading fails.
 */
public interface IDocumentCallback {
    void onDocumentError(String message);

    void onDocumentReceived(Document document);
}
