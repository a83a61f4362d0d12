/*
 * Loads document lists through the request manager and saves image documents, either by uploading
 * them or by storing them locally. When the app is online, the image is uploaded through
 * BinaryDataRepository. UploadAttachmentListener passes progress and errors to the parent. When
 * the upload completes, it either links the returned message id to the pending document with a
 * keyed request, or hands the id straight to the parent when multiple attachments are supported.
 * When offline, the document is inserted in one transaction into the work or conflict store that
 * the settings choose. pendingDocument, binaryRepository and the listeners are shared between a
 * save call and its later callbacks, so a new save replaces the document that a running upload
 * will link.
 */
package com.selvarel.synergy.exactfsoffline.repositories;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.model.documents.Document;
import com.selvarel.synergy.core.repositories.BinaryDataRepository;
import com.selvarel.synergy.core.repositories.DocumentRepository;
import com.selvarel.synergy.core.repositories.interfaces.IBinaryDataCallback;
import com.selvarel.synergy.exactfsoffline.FSBaseApplication;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.DocumentAttachmentData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBImageDocument;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.ContractListRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.FSDocumentListRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.UpdateDocumentAttachmentRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.ConflictDataSource;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.MasterDataSource;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.ISaveDocumentCallback;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

import java.util.List;

public class FSDocumentRepository extends DocumentRepository {

    private final FSBaseApplication application;
    private UploadAttachmentListener uploadAttachmentListener;
    private FSDocumentListRequest listRequest;
    private UpdateDocumentListener updateDocumentListener;
    private BinaryDataRepository binaryRepository;
    /**
     * Document whose upload is in flight; linkUploadedAttachment writes the returned message id
     * into it, so it must stay set until the upload completes.
     */
    private DBImageDocument pendingDocument;
    /**
     * False by default; when true, an uploaded document is not linked here but its message id is
     * handed to the parent instead.
     */
    private boolean supportsMultipleAttachments;

    public FSDocumentRepository(IBaseParent parent) {
        super(parent);
        // Requires the parent's context to be an Activity whose application is an
        // FSBaseApplication; otherwise the casts throw ClassCastException.
        application = (FSBaseApplication) ((Activity) this.parent.getContext()).getApplication();
    }

    @Override
    public void loadNextPage() {
        // Reuses the request built by loadDocumentList with the next-page flag set, so it must
        // only be called after a list has been loaded.
        listRequest.setIsNext(true);
        spiceManager.execute(listRequest, new DocumentListRequestListener());
    }

    public void saveDocument(DBImageDocument document) {
        if (application.isConnectionModeOnline()) {
            uploadAttachmentListener = new UploadAttachmentListener();
            // Set before the upload starts, because the completion callback reads it to build the
            // link request.
            pendingDocument = document;
            binaryRepository = new BinaryDataRepository(uploadAttachmentListener, parent);
            binaryRepository.setIdentifier("document");
            binaryRepository.upload(document.getImage());
        } else {
            WorkDataSource workDataSource = getWorkDataSource();
            // The insert and commit share the one database handle returned by beginTransaction.
            SQLiteDatabase db = workDataSource.beginTransaction();
            workDataSource.insertDocument(db, document);
            workDataSource.commitTransaction(db);
            if (parent instanceof ISaveDocumentCallback) {
                ((ISaveDocumentCallback) parent).onSaveFailed(null);
            }
        }
    }

    private WorkDataSource getWorkDataSource() {
        WorkDataSource workDataSource;
        // Conflict mode switches storage to the ConflictDataSource singleton, which is assignable
        // here because it is a WorkDataSource subtype.
        if (parent.getSettings().getIsConflictMode()) {
            workDataSource = ConflictDataSource.getInstance(parent.getContext());
        } else {
            workDataSource = WorkDataSource.getInstance(parent.getContext());
        }
        return workDataSource;
    }

    /**
     * Same flow as saveDocument, except that the upload listener is not kept in the
     * uploadAttachmentListener field.
     */
    public void saveImageDocument(DBImageDocument document) {
        if (application.isConnectionModeOnline()) {
            pendingDocument = document;
            binaryRepository = new BinaryDataRepository(new UploadAttachmentListener(), parent);
            binaryRepository.setIdentifier("document");
            binaryRepository.upload(document.getImage());
        } else {
            WorkDataSource workDataSource = getWorkDataSource();
            SQLiteDatabase db = workDataSource.beginTransaction();
            workDataSource.insertDocument(db, document);
            workDataSource.commitTransaction(db);
            if (parent instanceof ISaveDocumentCallback) {
                ((ISaveDocumentCallback) parent).onSaveFailed(null);
            }
        }
    }

    public void loadDocumentList(String query) {
        listRequest = new FSDocumentListRequest(parent, query, false);
        spiceManager.execute(listRequest, new DocumentListRequestListener());
    }

    public List<Document> queryMasterDocuments(String column, String value) {
        // Reads from the local master-data singleton, filtering contract documents where the given
        // column matches the value.
        return MasterDataSource.getInstance(parent.getContext()).getContractDocuments(column, value);
    }

    public List<Document> queryMasterDocumentsByPair(String column, String value) {
        return MasterDataSource.getInstance(parent.getContext()).getDocumentsByServiceActivity(column, value);
    }

    @Override
    public void resumePendingRequests() {
        // Any upload object still held is flagged for cancellation before listeners are
        // re-attached.
        if (binaryRepository != null) {
            binaryRepository.setCancelUpload(true);
        }
        if (uploadAttachmentListener == null) {
            uploadAttachmentListener = new UploadAttachmentListener();
        }
        if (updateDocumentListener == null) {
            updateDocumentListener = new UpdateDocumentListener();
        }
        // Re-attaches the link listener to a still-pending DocumentAttachmentData request under
        // the same key that linkUploadedAttachment uses, so its result still reaches the parent.
        spiceManager.addListenerIfPending(DocumentAttachmentData.class, "LinkAttachmentToDocument", updateDocumentListener);
    }

    public void loadContractDocuments(String userName, String contractNumber) {
        // This local variable shadows the field, so loadNextPage keeps paging the last
        // loadDocumentList query rather than this contract list.
        ContractListRequest listRequest = new ContractListRequest(parent, userName, contractNumber);
        spiceManager.execute(listRequest, new DocumentListRequestListener());
    }

    public void setCancelUpload(boolean cancelUpload) {
        if (binaryRepository != null)
            binaryRepository.setCancelUpload(cancelUpload);
    }

    public void setSupportsMultipleAttachments(boolean supportsMultipleAttachments) {
        this.supportsMultipleAttachments = supportsMultipleAttachments;
    }

    /**
     * Routes upload events to the parent: progress becomes onSaveProgress, errors become
     * onSaveWarning, and completion goes through linkUploadedAttachment; pair callbacks are
     * ignored.
     */
    private final class UploadAttachmentListener implements IBinaryDataCallback {
        @Override
        public void onValueReceived(double percentage) {
            if (parent instanceof ISaveDocumentCallback)
                ((ISaveDocumentCallback) parent).onSaveProgress(percentage);
        }

        @Override
        public void onPairReceived(String text, String attachmentType) {

        }

        @Override
        public void onTripleReceived(String messageId, String attachmentType, String messageText) {
            linkUploadedAttachment(messageId, attachmentType);
        }

        @Override
        public void onPairUpdated(String text, String attachmentType) {

        }

        @Override
        public void onTextError(String attachmentType) {
            // A text error is reported to the parent as a cancelled upload, not with its own
            // message.
            if (parent instanceof ISaveDocumentCallback)
                ((ISaveDocumentCallback) parent).onSaveWarning("Upload cancelled");
        }

        @Override
        public void onPairError(String errorText, String attachmentType) {

            if (parent instanceof ISaveDocumentCallback)
                ((ISaveDocumentCallback) parent).onSaveWarning(errorText);
        }

        public void linkUploadedAttachment(String messageId, String attachmentType) {
            if (attachmentType.equals("signdocument")) {
            }

            // Only the "document" type triggers any action; other types fall through untouched.
            if (attachmentType.equals("document")) {
                if (!supportsMultipleAttachments) {
                    // The message id is written into pendingDocument before the request is built,
                    // so the link request carries it.
                    pendingDocument.setMessageId(messageId);
                    UpdateDocumentAttachmentRequest updateRequest = new UpdateDocumentAttachmentRequest(parent, pendingDocument);
                    updateDocumentListener = new UpdateDocumentListener();
                    // Runs under the key "LinkAttachmentToDocument", the same key that
                    // resumePendingRequests looks up to re-attach a listener.
                    spiceManager.execute(updateRequest, "LinkAttachmentToDocument", -1L, updateDocumentListener);
                } else {
                    if (parent instanceof ISaveDocumentCallback)
                        ((ISaveDocumentCallback) parent).onDocumentSaved(messageId);
                }
            }
        }
    }

    /**
     * Handles the result of the link request; a failure is shown as a warning with the exception
     * message, and a request not found is ignored.
     */
    private final class UpdateDocumentListener implements PendingRequestListener {

        @Override
        public void onRequestSuccess(Object o) {
            onAttachmentLinked((DocumentAttachmentData) o);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (parent instanceof ISaveDocumentCallback)
                ((ISaveDocumentCallback) parent).onSaveWarning(spiceException.getMessage());
        }

        @Override
        public void onRequestNotFound() {
        }

        public void onAttachmentLinked(DocumentAttachmentData data) {
            // Only a response with a non-empty error message becomes a warning; null data, or a
            // null or empty message, takes the other branch.
            if (data != null && data.getErrorMessage() != null && !data.getErrorMessage().isEmpty()) {
                if (parent instanceof ISaveDocumentCallback) {
                    ((ISaveDocumentCallback) parent).onSaveWarning(data.getErrorMessage());
                }
            } else {
                if (parent instanceof ISaveDocumentCallback) {
                    ((ISaveDocumentCallback) parent).onSaveFailed(null);
                }
            }
        }
    }
}
