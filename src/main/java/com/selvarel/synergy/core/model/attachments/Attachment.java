/*
 * Holds one attachment's raw bytes together with its file name, extension and two string
 * identifiers. Every field is set and read through plain accessors, with no checks and no derived
 * values.
 */
package com.selvarel.synergy.core.model.attachments;

public class Attachment {
    private String attachmentId;
    private byte[] file;
    private String fileExtension;
    private String fileName;
    private String documentId;

    public String getAttachmentId() {
        return attachmentId;
    }

    /**
     * Returns the stored array itself rather than a copy, so writes by a caller change the bytes
     * this object holds.
     */
    public byte[] getFile() {
        return file;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getFileName() {
        return fileName;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setFile(byte[] file) {
        this.file = file;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }
}
