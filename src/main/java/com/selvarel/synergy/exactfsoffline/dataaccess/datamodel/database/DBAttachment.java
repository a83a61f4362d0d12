/*
 * Pairs a file's raw bytes and name with its own id and the id of the document it belongs to, as a
 * plain mutable holder.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database;

public class DBAttachment {
	private String id;

	private String documentId;

	private byte[] file;

	private String fileName;

	public String getDocumentId() {
		return this.documentId;
	}

	/**
	 * Returns the same array that was stored, so changes made through either reference show in
	 * both.
	 */
	public byte[] getFile() {
		return this.file;
	}

	public String getFileName() {
		return this.fileName;
	}

	public String getId() {
		return this.id;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public void setFile(byte[] file) {
		this.file = file;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setId(String id) {
		this.id = id;
	}
}
