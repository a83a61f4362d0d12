package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

/**
 * Reports saving of a document as numeric progress, a warning or failure message, and the new
 * document id on success.
 */
public interface ISaveDocumentCallback {

    void onSaveProgress(double progress);

    void onSaveFailed(String error);

    void onSaveWarning(String message);

    void onDocumentSaved(String documentId);
}
