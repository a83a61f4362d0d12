package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.dataaccess.datamodel.attachments.AttachmentListItemData;

/**
 * Receives the stored attachment after an upload, or an error message when the upload fails.
 */
public interface IAttachmentUploadCallback {
    void onUploadError(String message);

    void onUploadSucceeded(AttachmentListItemData data);
}
