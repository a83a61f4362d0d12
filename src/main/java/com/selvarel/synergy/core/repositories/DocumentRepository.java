/*
 * Lists, searches, pages, loads, saves and links documents through the parent's SpiceManager, and
 * converts the returned data models into model objects for screen callbacks. The main and recent
 * list requests are built once and reused, so their page token and the filters set through the
 * setters persist until changed. First-page methods clear the token, and next-page methods keep
 * it. Save and link outcomes go to the create callback, while list, single-document and summary
 * outcomes go to the parent, and only when it implements the matching interface. The save and link
 * listeners are kept in fields so that registerPendingListeners can reattach them by cache key to
 * requests still running.
 */
package com.selvarel.synergy.core.repositories;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.document.CreateDocumentData;
import com.selvarel.synergy.core.dataaccess.datamodel.document.DocumentData;
import com.selvarel.synergy.core.dataaccess.datamodel.document.DocumentListData;
import com.selvarel.synergy.core.dataaccess.datamodel.document.DocumentListItemData;
import com.selvarel.synergy.core.dataaccess.datamodel.document.DocumentSummaryListData;
import com.selvarel.synergy.core.dataaccess.datamodel.document.DocumentSummaryListItemData;
import com.selvarel.synergy.core.dataaccess.requests.DocumentListRequest;
import com.selvarel.synergy.core.dataaccess.requests.DocumentRequest;
import com.selvarel.synergy.core.dataaccess.requests.DocumentServiceActivityLinkRequest;
import com.selvarel.synergy.core.dataaccess.requests.DocumentSummaryListRequest;
import com.selvarel.synergy.core.dataaccess.requests.RecentDocumentListRequest;
import com.selvarel.synergy.core.dataaccess.requests.SaveDocumentRequest;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.documents.Document;
import com.selvarel.synergy.core.model.documents.DocumentListItem;
import com.selvarel.synergy.core.model.documents.DocumentSummaryListItem;
import com.selvarel.synergy.core.repositories.interfaces.IDocumentCallback;
import com.selvarel.synergy.core.repositories.interfaces.IDocumentCreateCallback;
import com.selvarel.synergy.core.repositories.interfaces.IDocumentListCallback;
import com.selvarel.synergy.core.repositories.interfaces.IDocumentSummaryListCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

public class DocumentRepository {
    protected IBaseParent parent;
    /**
     * Receives only save and link outcomes; when null, those outcomes are dropped.
     */
    protected IDocumentCreateCallback callback;
    protected SpiceManager spiceManager;

    private DocumentListRequest documentListRequest;
    /**
     * Stored, unlike the per-call listeners, so registerPendingListeners can reattach the same
     * instance to a save that is still running.
     */
    private SaveDocumentListener saveDocumentListener;
    private RecentDocumentListRequest recentDocumentListRequest;
    /**
     * Plays the same role as saveDocumentListener, for the service activity link request.
     */
    private ServiceActivityDocumentLinkListener serviceActivityDocumentLinkListener;

    public DocumentRepository(IBaseParent parent) {
        // Passes no explicit callback, so the parent itself is used when it implements
        // IDocumentCreateCallback.
        this(parent, null);
    }

    public DocumentRepository(IBaseParent parent, IDocumentCreateCallback callback) {
        this.parent = parent;

        // An explicit callback wins over the parent. With neither, callback stays null.
        if (callback != null) {
            this.callback = callback;
        } else {
            if (this.parent instanceof IDocumentCreateCallback) {
                this.callback = (IDocumentCreateCallback) parent;
            }
        }
        // The parent is dereferenced here, so a null parent fails with a NullPointerException.
        this.spiceManager = this.parent.getSpiceManager();

        // Only these two requests live as long as the repository. The single-document, save, link
        // and summary requests are created anew on each call.
        this.documentListRequest = new DocumentListRequest(this.parent);
        this.recentDocumentListRequest = new RecentDocumentListRequest(this.parent);
    }

    /**
     * Date fields are parsed with Utilities.parseJsonDate and HID becomes a String; the rest are
     * copied as they are.
     */
    private static Document toDocument(DocumentData doc) {
        Document result = new Document();

        result.setAccountContactID(doc.getAccountContactID());
        result.setAccountContactName(doc.getAccountContactName());
        result.setAssociateID(doc.getAssociateID());
        result.setAssociateName(doc.getAssociateName());
        result.setAttachmentCount(doc.getAttachmentCount());
        result.setCreatedDate(Utilities.parseJsonDate(doc.getCreatedDate()));
        result.setCreator(doc.getCreator());
        result.setCreatorName(doc.getCreatorName());
        result.setHID(String.valueOf(doc.getHID()));
        result.setID(doc.getID());
        result.setIsEmail(doc.isEmail());
        result.setModifiedDate(Utilities.parseJsonDate(doc.getModifiedDate()));
        result.setModifier(doc.getModifier());
        result.setModifierName(doc.getModifierName());
        result.setSecurityLevel(doc.getSecurityLevel());
        result.setSubject(doc.getSubject());
        result.setTypeName(doc.getTypeName());
        result.setBody(doc.getBody());
        result.setType(doc.getType());
        return result;
    }

    public void loadDocuments() {
        // Resets to the first page and clears the search term. It keeps every filter set through
        // the setters and any creator ID left by searchDocuments.
        this.documentListRequest.nextPageToken = "";
        this.documentListRequest.setSearchString(null);

        this.spiceManager.execute(
                this.documentListRequest,
                "documentList",
                -1L,
                new DocumentListRequestListener());
    }

    public void saveDocument(final Document document) {
        // Only these seven fields are sent. ID, dates, creator and the other Document fields are
        // not part of the create body.
        CreateDocumentData modelToPost = new CreateDocumentData();
        modelToPost.setAssociateID(document.getAssociateID());
        modelToPost.setSubject(document.getSubject());
        modelToPost.setType(document.getType());
        modelToPost.setBody(document.getBody());
        modelToPost.setSecurityLevel(document.getSecurityLevel());
        modelToPost.setSMSConfigurationID(document.getSMSConfigurationID());
        modelToPost.setSMSContractID(document.getSMSContractID());

        SaveDocumentRequest request = new SaveDocumentRequest(this.parent, modelToPost);
        // A new listener per save replaces the stored one, and registerPendingListeners reuses
        // whichever one is stored.
        this.saveDocumentListener = new SaveDocumentListener();

        // The saveDocument key here must match the key that registerPendingListeners looks up.
        this.spiceManager.execute(
                request,
                "saveDocument",
                -1L,
                this.saveDocumentListener);
    }

    public void loadDocument(final String documentId) {
        DocumentRequest documentRequest = new DocumentRequest(this.parent, documentId);
        // Keyed per ID, so documentId 17 gives document_17.
        this.spiceManager.execute(
                documentRequest,
                String.format("document_%s", documentId),
                -1L,
                new DocumentRequestListener());
    }

    public void loadDocumentSummaries(final String entityName, final String entityValue) {
        // A fresh summary request on each call, so the entity name and value never carry over into
        // another load.
        DocumentSummaryListRequest documentSummaryListRequest = new DocumentSummaryListRequest(this.parent);

        documentSummaryListRequest.setEntityName(entityName);
        documentSummaryListRequest.setEntityValue(entityValue);

        this.spiceManager.execute(
                documentSummaryListRequest,
                "DocumentSummaryList",
                -1L,
                new DocumentSummaryListRequestListener());
    }

    public void searchDocuments(String unencodedSearchTerm, boolean createderOnly) {
        this.documentListRequest.nextPageToken = "";
        this.documentListRequest.setSearchString(unencodedSearchTerm);

        // When false the creator ID is left as it was, so one set by an earlier creator-only
        // search or by setCreatorId still filters this search.
        if (createderOnly) {
            final String resourceId = ApplicationInfoProvider
                    .getInstance()
                    .getUserInfo()
                    .getResID();

            this.documentListRequest.setCreatorId(resourceId);
        }

        // Shares the list request with loadDocuments under another cache key, so loadNextDocuments
        // pages whichever of the two ran last.
        this.spiceManager.execute(
                this.documentListRequest,
                "searchdocumentList",
                -1L,
                new DocumentListRequestListener());
    }

    public void loadNextDocuments() {
        // Neither the token nor the search string is touched, so this continues the last
        // loadDocuments or searchDocuments from the token kept on the request.
        this.spiceManager.execute(
                this.documentListRequest,
                "documentList_next",
                -1L,
                new DocumentListRequestListener());
    }

    /**
     * Next page of the current list; subclasses with their own list request page that instead.
     */
    public void loadNextPage() {
        this.loadNextDocuments();
    }

    public void createServiceActivityDocumentLink(final String serviceActivityId, final String documentId) {
        DocumentServiceActivityLinkRequest serviceActivityDocumentLinkRequest = new DocumentServiceActivityLinkRequest(
                this.parent,
                serviceActivityId,
                documentId);
        // Stored for the same reason as saveDocumentListener, so a pending link can be reattached.
        this.serviceActivityDocumentLinkListener = new ServiceActivityDocumentLinkListener();

        this.spiceManager.execute(
                serviceActivityDocumentLinkRequest,
                "CreateServiceActivityDocumentLink",
                -1L,
                serviceActivityDocumentLinkListener);
    }

    public void loadRecentDocuments() {
        // Only the token is reset. No setter here reaches the recent request, so the main list
        // filters do not apply to it.
        this.recentDocumentListRequest.nextPageToken = "";

        // Recent results arrive through onDocumentsReceived just as the main list does, so the
        // parent cannot tell the two apart by callback.
        this.spiceManager.execute(
                this.recentDocumentListRequest,
                "recentdocumentList",
                -1L,
                new DocumentListRequestListener());
    }

    public void loadNextRecentDocuments() {
        // Continues the recent list from the token left by loadRecentDocuments or by an earlier
        // next-page call.
        this.spiceManager.execute(
                this.recentDocumentListRequest,
                "recentdocumentList_next",
                -1L,
                new DocumentListRequestListener());
    }

    public void registerPendingListeners() {
        // Creates a listener when none is stored, for example when no save was started through
        // this instance, so a pending save still reports to this instance's callback.
        if (this.saveDocumentListener == null) {
            this.saveDocumentListener = new SaveDocumentListener();
        }

        // Looks up a pending request by result class and cache key. The key must match the one
        // saveDocument passes to execute, and the request's result class must be DocumentData, or
        // nothing is attached.
        this.spiceManager.addListenerIfPending(
                DocumentData.class,
                "saveDocument",
                this.saveDocumentListener);

        if (this.serviceActivityDocumentLinkListener == null) {
            this.serviceActivityDocumentLinkListener = new ServiceActivityDocumentLinkListener();
        }

        // Same lookup for the link request, using the key passed in
        // createServiceActivityDocumentLink.
        this.spiceManager.addListenerIfPending(
                DocumentData.class,
                "CreateServiceActivityDocumentLink",
                this.serviceActivityDocumentLinkListener);
    }

    /**
     * Called when the screen comes back; reattaches to requests still pending.
     */
    public void resumePendingRequests() {
        this.registerPendingListeners();
    }

    /**
     * These setters change filters on the main list request only. Each filter lasts across later
     * loadDocuments, searchDocuments and loadNextDocuments calls until set again, and none touches
     * the recent list.
     */
    public void setAccountId(final String companyId) {

        if (this.documentListRequest != null)
            this.documentListRequest.setAccountId(companyId);
    }

    public void setContactId(final String contactId) {
        if (this.documentListRequest != null)
            this.documentListRequest.setContactId(contactId);
    }

    public void setCreatorId(final String creatorId) {
        if (this.documentListRequest != null)
            this.documentListRequest.setCreatorId(creatorId);
    }

    public void setDocumentType(final String documentType) {
        if (this.documentListRequest != null)
            this.documentListRequest.setDocumentType(documentType);
    }

    public void setDocumentTypeName(final String documentTypeName) {
        if (this.documentListRequest != null)
            this.documentListRequest.setDocumentTypeName(documentTypeName);
    }

    public void setExcludeType(final Boolean excludeType) {
        if (this.documentListRequest != null)
            this.documentListRequest.setExcludeType(excludeType);
    }

    public void setOpportunityId(final String opportunityId) {
        if (this.documentListRequest != null)
            this.documentListRequest.setOpportunityId(opportunityId);
    }

    public void setOrderBy(final String orderBy) {
        if (this.documentListRequest != null)
            this.documentListRequest.setOrderBy(orderBy);
    }

    public void setPersonId(final String personId) {
        if (this.documentListRequest != null)
            this.documentListRequest.setPersonId(personId);
    }

    public void setSecurityLevel(final Integer securityLevel) {
        if (this.documentListRequest != null)
            this.documentListRequest.setSecurityLevel(securityLevel);
    }

    public final class DocumentListRequestListener implements RequestListener {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // List failures reach only a parent implementing IDocumentListCallback, as the
            // translated connection error.
            if (DocumentRepository.this.parent instanceof IDocumentListCallback) {
                final String connectionError =
                        Translator.getInstance().translate("36314", "Connection error.");
                ((IDocumentListCallback) DocumentRepository.this.parent).onDocumentsError(connectionError);
            }
        }

        @Override
        public void onRequestSuccess(final Object activityList) {
            handleDocumentList((DocumentListData) activityList);
        }

        public void handleDocumentList(final DocumentListData data) {
            if (DocumentRepository.this.parent instanceof IDocumentListCallback) {
                // Serves the main list, searches and the recent list alike, one item per element
                // in iteration order.
                final ArrayList<DocumentListItem> retList = new ArrayList<DocumentListItem>();

                for (DocumentListItemData element : data) {
                    DocumentListItem item = new DocumentListItem();

                    item.setId(element.getID());
                    item.setSubject(element.getSubject());
                    // A missing attachment count becomes 0.
                    item.setAttachmentCount(element.getAttachmentCount() == null
                            ? 0 : element.getAttachmentCount());

                    // With no created date the modified date stands in. A created date of null and
                    // a set modified date gives both dates from the modified value; with both
                    // null, neither date is set.
                    if (element.getCreatedDate() != null) {
                        item.setCreatedDate(Utilities.parseJsonDate(element.getCreatedDate()));
                    } else {
                        if (element.getModifiedDate() != null) {
                            item.setCreatedDate(Utilities.parseJsonDate(element.getModifiedDate()));
                        }
                    }

                    if (element.getModifiedDate() != null) {
                        item.setModifiedDate(Utilities.parseJsonDate(element.getModifiedDate()));
                    }

                    // A null email flag becomes false, so the item never carries null there.
                    if (element.getIsEmail() != null) {
                        item.setIsEmail(element.getIsEmail());
                    } else {
                        item.setIsEmail(false);
                    }

                    item.setTypeName(element.getTypeName());
                    retList.add(item);
                }

                ((IDocumentListCallback) DocumentRepository.this.parent).onDocumentsReceived(retList);
            }
        }
    }

    public final class ServiceActivityDocumentLinkListener implements RequestListener {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The message is translated before the callback is checked, and it is dropped when
            // there is no callback.
            final String connectionError =
                    Translator
                            .getInstance()
                            .translate("36314", "Connection error.");
            // Link failures go to onSaveError, whereas save failures go to onCreateError.
            if (DocumentRepository.this.callback != null) {
                DocumentRepository.this.callback.onSaveError(connectionError);
            }
        }

        @Override
        public void onRequestSuccess(final Object resultDocument) {
            handleLinkResult((DocumentData) resultDocument);

        }

        public void handleLinkResult(final DocumentData data) {
            // With no callback the result is discarded before the data is read.
            if (DocumentRepository.this.callback == null) {
                return;
            }
            if (data.getErrorMessage() != null && !data.getErrorMessage().isEmpty()) {
                DocumentRepository.this.callback.onSaveError(data.getErrorMessage());
                return;
            }

            // Success carries no document; only the fact that the link was made is reported.
            DocumentRepository.this.callback.onDocumentCreated();
        }
    }

    public final class DocumentRequestListener implements RequestListener {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Single-document outcomes go to the parent as IDocumentCallback, not to the callback
            // field.
            if (DocumentRepository.this.parent instanceof IDocumentCallback) {
                final String connectionError =
                        Translator
                                .getInstance()
                                .translate("36314", "Connection error.");
                ((IDocumentCallback) DocumentRepository.this.parent).onDocumentError(connectionError);
            }
        }

        @Override
        public void onRequestSuccess(final Object data) {
            handleDocument((DocumentData) data);
        }

        public void handleDocument(final DocumentData data) {
            if (DocumentRepository.this.parent instanceof IDocumentCallback) {
                if (data.getErrorMessage() != null && !data.getErrorMessage().isEmpty()) {
                    ((IDocumentCallback) DocumentRepository.this.parent).onDocumentError(data.getErrorMessage());
                    return;
                }

                final Document result = toDocument(data);
                ((IDocumentCallback) DocumentRepository.this.parent).onDocumentReceived(result);
            }
        }
    }

    public final class SaveDocumentListener implements RequestListener {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            final String connectionError =
                    Translator
                            .getInstance()
                            .translate("36314", "Connection error.");
            // Save failures go to onCreateError on the callback field, not to the parent.
            if (DocumentRepository.this.callback != null) {
                DocumentRepository.this.callback.onCreateError(connectionError);
            }
        }

        @Override
        public void onRequestSuccess(final Object savedDocument) {
            handleSavedDocument((DocumentData) savedDocument);
        }

        public void handleSavedDocument(final DocumentData data) {
            if (DocumentRepository.this.callback == null) {
                return;
            }
            // A non-empty error message is reported instead of the saved document.
            if (data.getErrorMessage() != null && !data.getErrorMessage().isEmpty()) {
                DocumentRepository.this.callback.onCreateError(data.getErrorMessage());
                return;
            }

            final Document result = toDocument(data);
            DocumentRepository.this.callback.onDocumentSaved(result);
        }
    }

    public final class DocumentSummaryListRequestListener implements RequestListener {
        @Override
        public void onRequestFailure(final SpiceException spiceException) {
            // Summary failures reach only a parent implementing IDocumentSummaryListCallback.
            if (DocumentRepository.this.parent instanceof IDocumentSummaryListCallback) {
                final String errorMessage =
                        Translator
                                .getInstance()
                                .translate("36314", "Connection error.");
                ((IDocumentSummaryListCallback) DocumentRepository.this.parent)
                        .onDocumentSummariesError(errorMessage);
            }
        }

        @Override
        public void onRequestSuccess(Object documentSummariesList) {
            handleDocumentSummaryList((DocumentSummaryListData) documentSummariesList);
        }

        public void handleDocumentSummaryList(final DocumentSummaryListData data) {
            if (DocumentRepository.this.parent instanceof IDocumentSummaryListCallback) {
                ArrayList<DocumentSummaryListItem> returnList = new ArrayList<DocumentSummaryListItem>();

                // Each element yields one item holding a document type and its count for that
                // type.
                for (DocumentSummaryListItemData element : data) {
                    DocumentSummaryListItem item = new DocumentSummaryListItem();

                    item.setCountPerType(element.getCountPerType());
                    item.setDocumentType(element.getDocumentType());

                    returnList.add(item);
                }

                ((IDocumentSummaryListCallback) DocumentRepository.this.parent).
                        onDocumentSummariesReceived(returnList);
            }
        }
    }
}
