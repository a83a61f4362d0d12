/*
 * Pairs an attachment name with a message identifier as two independent strings. Unlike Attachment
 * it carries no file content, and both fields stay null until set.
 */
package com.selvarel.synergy.core.model.attachments;

public class UploadedAttachment {
    private String attachmentName;
    private String messageId;

    public String getAttachmentName() {
        return attachmentName;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
