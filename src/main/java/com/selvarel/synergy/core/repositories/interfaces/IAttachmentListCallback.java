package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.attachments.Attachment;

import java.util.List;

/**
 * Receives the attachments of an item, or the news that a delete went through
 * (onAttachmentsEmpty), or an error message when a delete (onFetchError) or a load
 * (onRefreshError) fails.
 */
public interface IAttachmentListCallback {
    void onAttachmentsEmpty();

    void onAttachmentsReceived(List<Attachment> attachments);

    void onFetchError(String message);

    void onRefreshError(String message);
}
