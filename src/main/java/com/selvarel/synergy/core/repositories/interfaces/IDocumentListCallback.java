package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.documents.DocumentListItem;

import java.util.ArrayList;

/**
 * Receives a page of documents, or an error message when loading fails.
 */
public interface IDocumentListCallback {
    void onDocumentsError(String error);

    void onDocumentsReceived(ArrayList<DocumentListItem> items);
}
