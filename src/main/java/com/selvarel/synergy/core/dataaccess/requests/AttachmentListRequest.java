package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.attachments.AttachmentListData;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Utilities;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Lists the attachments of one document, optionally only the first.
 */
public class AttachmentListRequest extends BaseRequest {

    private boolean topOnly;
    private String documentId;

    /**
     * Create the request object for a attachment list
     *
     * @param parent
     *            Parent object that is used to get the Context.
     * @param documentId
     *            Id of the document that is used to get the attachment list for this document
     * @param topOnly
     *            load topOnly attachment for the document
     */
    public AttachmentListRequest(IBaseParent parent, String documentId, boolean topOnly) {
        super(AttachmentListData.class, parent.getContext());

        this.documentId = documentId;
        this.topOnly = topOnly;
    }

    /**
     * Sends the request and parses the result.
     *
     * @return The attachment list that was requested.
     * @throws IOException
     */
    public AttachmentListData fetchAttachmentList() throws IOException {
        AttachmentListData result;
        String url = getSettings().getSynergyURL();

        // A missing host or documentId yields null, and no request is sent.
        if ((url.isEmpty()) || (Utilities.isNullOrEmpty(documentId))) {
            result = null;
        } else {
            String activeVersions = "";
            double version = ApplicationInfoProvider.getInstance().getServerInfo().getFullVersion();
            // Servers from version 253 on get the ShowActiveVersions condition. Example: 252.9
            // omits it, and 253.0 adds it.
            if (version >= 253) {
                activeVersions = " and ShowActiveVersions eq true";
            }

            // activeVersions begins with " and", so it extends the DocumentID condition. When it
            // is empty, only spaces remain in the filter.
            String serviceUrl = String.format("/services/exact.entity.REST.svc/DocumentAttachment/?$filter=DocumentID eq guid'%s' %s &$select=ID,AttachmentFileName,DocumentID,AttachmentFileExtension" , documentId, activeVersions);

            // topOnly limits the reply to at most one attachment.
            if (this.topOnly) {
                serviceUrl = serviceUrl.concat("&$top=1");
            }

            HttpResponse httpResponse = executeGet(new GenericUrl(url + serviceUrl));
            HttpEntity entity = httpResponse.getEntity();
            InputStream stream = entity.getContent();
            result = (AttachmentListData) parseListResponse(stream);
        }

        return result;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchAttachmentList();
    }
}
