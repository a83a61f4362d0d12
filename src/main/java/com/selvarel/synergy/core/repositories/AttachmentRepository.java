/*
 * Runs attachment list, download, upload and delete requests through the parent's SpiceManager and
 * reports each outcome to a callback interface. Upload results go to an IAttachmentUploadCallback
 * fixed at construction. List, download and delete results go to the parent, checked with
 * instanceof when each response arrives, and are dropped if it lacks the interface. toAttachments
 * turns list responses into Attachment models; download responses pass on their file, and delete
 * responses are not read.
 */
package com.selvarel.synergy.core.repositories;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.attachments.AttachmentData;
import com.selvarel.synergy.core.dataaccess.datamodel.attachments.AttachmentListData;
import com.selvarel.synergy.core.dataaccess.datamodel.attachments.AttachmentListItemData;
import com.selvarel.synergy.core.dataaccess.requests.AttachmentDeleteRequest;
import com.selvarel.synergy.core.dataaccess.requests.AttachmentDownloadRequest;
import com.selvarel.synergy.core.dataaccess.requests.AttachmentListRequest;
import com.selvarel.synergy.core.dataaccess.requests.AttachmentUploadRequest;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.attachments.Attachment;
import com.selvarel.synergy.core.repositories.interfaces.IAttachmentDownloadCallback;
import com.selvarel.synergy.core.repositories.interfaces.IAttachmentListCallback;
import com.selvarel.synergy.core.repositories.interfaces.IAttachmentUploadCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class AttachmentRepository {
	
    /**
     * Receives upload results only; it stays null when neither an explicit callback nor an
     * implementing parent is given, and upload outcomes are then discarded.
     */
    private IAttachmentUploadCallback callback;
    private IBaseParent parent;
    private SpiceManager spiceManager;
    
    /**
     * Delegates with a null callback, so the parent becomes the upload callback whenever it
     * implements IAttachmentUploadCallback.
     */
    public AttachmentRepository(IBaseParent parent) {
        this(parent, null);
    }

    /**
     * An explicit callback wins, and the parent is checked only as a fallback; a null parent
     * throws because the SpiceManager comes from it.
     */
    public AttachmentRepository(IBaseParent parent, IAttachmentUploadCallback callback) {
        if(parent == null) {
            throw new NullPointerException("Parent may not be null.");
        }

        this.callback = callback;
        if(this.callback == null && parent instanceof IAttachmentUploadCallback) {
            this.callback = (IAttachmentUploadCallback)parent;
        }
        this.parent = parent;

        this.spiceManager = this.parent.getSpiceManager();
    }

    /**
     * Each list load uses a cache key derived from its fileId.
     */
    public void loadAttachments(String fileId) {
        AttachmentListRequest request = new AttachmentListRequest(parent, fileId, false);

        // For example fileId "17" gives key "AttachmentList17"; the -1 duration forces a server
        // round trip on each load.
        spiceManager.execute(request, "AttachmentList" + fileId, -1L, new AttachmentListListener());
    }

    /**
     * File name, extension and the snackbar flag go to the request unchanged, and
     * AttachmentDownloadListener returns either the file or an error message to the parent.
     */
    public void downloadAttachment(String attachmentId, String documentID, String fileName, String fileExtension, boolean showSnackbar) {
        AttachmentDownloadRequest request = new AttachmentDownloadRequest(parent, attachmentId, documentID, fileName, fileExtension, showSnackbar);

        // Each download uses a key derived from its attachmentId, with the
        // always-expired cache duration.
        spiceManager.execute(request, "Attachment" + attachmentId, -1L, new AttachmentDownloadListener());
    }

    /**
     * Every upload shares one fixed cache key, unlike list, download and delete, whose keys
     * include an id. Results go to the stored upload callback, not through an instanceof check on
     * the parent.
     */
    public void uploadAttachment(String filename, String localFilePath, String connectionId, boolean buttonPersonal) {
        AttachmentUploadRequest request = new AttachmentUploadRequest(parent, filename, localFilePath, connectionId, buttonPersonal);

        spiceManager.execute(request, "SaveAttachmentToRequest", -1L, new SaveAttachmentToRequestListener());
    }

    public void deleteAttachment(String attachmentId) {
        AttachmentDeleteRequest request = new AttachmentDeleteRequest(parent, attachmentId);

        // For example attachment id "5" gives key "AttachmentDelete5".
        spiceManager.execute(request, "AttachmentDelete" + attachmentId, -1L, new AttachmentDeleteListener());
    }
    
    /**
     * Copies id, file name, document id and extension from each item in response order; an empty
     * response yields an empty list.
     */
    private List<Attachment> toAttachments(AttachmentListData attachmentListData) {
        List<Attachment> attachments = new ArrayList<>();

        for(AttachmentListItemData attachmentData : attachmentListData) {
            Attachment attachment = new Attachment();
            attachment.setAttachmentId(attachmentData.getID());
            attachment.setFileName(attachmentData.getAttachmentFileName());
            attachment.setDocumentId(attachmentData.getDocumentID());
            attachment.setFileExtension(attachmentData.getAttachmentFileExtension());
            attachments.add(attachment);
        }

        return attachments;
    }

    public final class AttachmentListListener implements RequestListener<AttachmentListData> {

        public void handleResult(AttachmentListData attachmentData) {
            if (parent instanceof IAttachmentListCallback) {
                // The response must be non-null here. A non-empty server error message goes to
                // onRefreshError, and a null or empty one counts as success.
                if(attachmentData.getErrorMessage() != null && !attachmentData.getErrorMessage().isEmpty()) {
                    ((IAttachmentListCallback) parent).onRefreshError(attachmentData.getErrorMessage());
                } else {                	
                    List<Attachment> attachments = toAttachments(attachmentData);

                    ((IAttachmentListCallback) parent).onAttachmentsReceived(attachments);
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            if (parent instanceof IAttachmentListCallback) {
                ((IAttachmentListCallback) parent).onRefreshError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(AttachmentListData attachmentData) {
            handleResult(attachmentData);
        }
    }

    public final class AttachmentDownloadListener implements RequestListener<AttachmentData> {

        public void handleResult(AttachmentData attachmentData) {
            if(parent instanceof IAttachmentDownloadCallback) {
                // Follows the list listener's rule: a non-empty error message is reported,
                // otherwise the response's file is handed over.
                if(attachmentData.getErrorMessage() != null && !attachmentData.getErrorMessage().isEmpty()) {
                    ((IAttachmentDownloadCallback) parent).onDownloadError(attachmentData.getErrorMessage());
                } else {
                    ((IAttachmentDownloadCallback) parent).onFileDownloaded(attachmentData.getFile());
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            if(parent instanceof IAttachmentDownloadCallback) {
                ((IAttachmentDownloadCallback) parent).onDownloadError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(AttachmentData attachmentData) {
            handleResult(attachmentData);
        }
    }

    /**
     * Forwards the returned item as is, with no conversion and no error-message check.
     */
    public final class SaveAttachmentToRequestListener implements RequestListener<AttachmentListItemData> {

        public void handleResult(AttachmentListItemData attachmentListItemData) {
            if(AttachmentRepository.this.callback != null) {
                AttachmentRepository.this.callback.onUploadSucceeded(attachmentListItemData);
            }
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            if(AttachmentRepository.this.callback != null) {
                AttachmentRepository.this.callback.onUploadError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(AttachmentListItemData attachmentListItemData) {
            handleResult(attachmentListItemData);
        }
    }

    public final class AttachmentDeleteListener implements RequestListener<AttachmentListData> {

        /**
         * The body is not read, so every successful delete is reported as onAttachmentsEmpty.
         */
        public void handleResult(AttachmentListData attachmentData) {
            if (parent instanceof IAttachmentListCallback) {
                ((IAttachmentListCallback) parent).onAttachmentsEmpty();
            }
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            // Delete failures go to onFetchError, whereas list failures use onRefreshError.
            if (parent instanceof IAttachmentListCallback) {
                ((IAttachmentListCallback) parent).onFetchError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(AttachmentListData attachmentData) {
            handleResult(attachmentData);
        }
    }
}
