package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.documents.Document;

/**
 * Told when a document has been created or saved, or given an error message when either fails.
 */
public interface IDocumentCreateCallback {
    void onCreateError(String message);

    void onDocumentCreated();

    void onDocumentSaved(Document document);

    void onSaveError(String message);
}
