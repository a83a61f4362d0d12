/*
 * Pairs a document type label with a count for that type. The count is a plain int, defaults to 0
 * and is not computed here.
 */
package com.selvarel.synergy.core.model.documents;

public class DocumentSummaryListItem {
    private String documentType;
    private int countPerType;

    public int getCountPerType() {
        return countPerType;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setCountPerType(int countPerType) {
        this.countPerType = countPerType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }
}
