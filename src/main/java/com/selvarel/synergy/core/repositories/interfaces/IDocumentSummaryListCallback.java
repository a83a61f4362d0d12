package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.documents.DocumentSummaryListItem;

import java.util.ArrayList;

/**
 * Receives the document summaries, or an error message when loading fails.
 */
public interface IDocumentSummaryListCallback {
    void onDocumentSummariesError(String errorMessage);

    void onDocumentSummariesReceived(ArrayList<DocumentSummaryListItem> summaries);
}
