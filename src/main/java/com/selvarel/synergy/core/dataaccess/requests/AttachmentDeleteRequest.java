package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.attachments.AttachmentListData;
import com.selvarel.synergy.core.helpers.Utilities;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Deletes one attachment document on the server.
 */
public class AttachmentDeleteRequest extends BaseRequest {

    private String documentId;

    /**
     * Create a request to delete an attachment document
     *
     * @param parent
     *            Parent object that is used to get the Context.
     * @param documentId
     *            Id of the attachment that needs to be deleted.
     */
    public AttachmentDeleteRequest(IBaseParent parent, String documentId) {
        super(AttachmentListData.class, parent.getContext());

        this.documentId = documentId;
    }

    /**
     * Sends the delete request.
     *
     * @return Always null.
     * @throws MalformedURLException
     * @throws URISyntaxException
     */
    public AttachmentListData deleteAttachment() throws MalformedURLException, java.io.IOException, URISyntaxException {
        String host = getSettings().getSynergyURL();

        // A delete is sent only when both a host and a documentId are present. Null is returned in
        // every case.
        if ((!host.isEmpty()) && (!Utilities.isNullOrEmpty(documentId))) {
            String serviceUrl = String.format("/services/exact.entity.REST.svc/DocumentAttachment(guid'{%s}')", documentId);

            String deleteUrl = host + serviceUrl;
            URL url = new URL(deleteUrl);
            // Rebuilding through the multi-argument URI constructor quotes characters a URI does
            // not allow, such as the braces around the guid.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());

            sendDelete(uri);

        }

        return null;
    }

    @Override
    public Object loadDataFromNetwork() throws MalformedURLException, java.io.IOException, URISyntaxException {
        return deleteAttachment();
    }
}
