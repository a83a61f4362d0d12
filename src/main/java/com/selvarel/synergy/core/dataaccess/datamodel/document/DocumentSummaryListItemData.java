package com.selvarel.synergy.core.dataaccess.datamodel.document;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DocumentSummaryListItemData {

	@Key
	private String documentType;
	/**
	 * An absent CountPerType reads as 0. The unannotated setters pair with the annotated getters
	 * by method name, so they read CountPerType and DocumentType.
	 */
	@Key
	private int countPerType;

    /**
     * Gets count per type of document.
     *
     * @return count per type of document
     */
    @JsonProperty("CountPerType")
    public int getCountPerType() {
		return countPerType;
	}

    /**
     * Gets type document type text.
     *
     * @return document type text
     */
    @JsonProperty("DocumentType")
    public String getDocumentType() {
		return documentType;
	}

    /**
     * Sets count per type of document.
     *
     * @param countPerType
     *         count per type of document
     */
    public void setCountPerType(int countPerType) {
		this.countPerType = countPerType;
	}

    /**
     * Sets document type text.
     *
     * @param documentType
     *         document type text
     */
    public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

}
