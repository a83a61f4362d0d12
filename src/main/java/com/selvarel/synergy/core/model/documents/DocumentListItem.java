/*
 * A lighter view of a document for lists: id, subject, type name, creation and modification dates,
 * an attachment count, and downloaded and email flags. Each value is set and read directly.
 */
package com.selvarel.synergy.core.model.documents;

import java.util.Date;

public class DocumentListItem {
    private String id;
    private String subject;
    private String typeName;
    /**
     * Both dates are stored and returned by reference, not copied.
     */
    private Date createdDate;
    private Date modifiedDate;
    private int attachmentCount;
    /**
     * Both flags default to false until their setters are called.
     */
    private boolean isDownloaded;
    private boolean isEmail;

    public int getAttachmentCount() {
        return attachmentCount;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getId() {
        return id;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public String getSubject() {
        return subject;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public boolean isEmail() {
        return isEmail;
    }

    public void setAttachmentCount(int attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    /**
     * Takes a boxed Boolean but stores a primitive, so passing null throws NullPointerException
     * during unboxing instead of storing a value.
     */
    public void setIsEmail(Boolean isEmail) {
        this.isEmail = isEmail;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
