/*
 * Uploads one stored image document as an attachment of a service activity. The DBImageDocument's
 * fields are copied into a DocumentAttachmentData, wrapped in an InputMessage envelope and posted
 * to the UploadImage_Process action service. The reply is parsed back into DocumentAttachmentData;
 * with an empty server URL nothing is sent and null is returned.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.DocumentAttachmentData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBImageDocument;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

public class UpdateDocumentAttachmentRequest extends BaseRequest {

    private final DBImageDocument document;

    public UpdateDocumentAttachmentRequest(IBaseParent parent, DBImageDocument document) {
        super(DocumentAttachmentData.class, parent.getContext());
        this.document = document;
    }

    /**
     * Update a document attachment
     *
     * @return document attachment data
     */

    public DocumentAttachmentData uploadDocumentAttachment() throws IOException {
        DocumentAttachmentData documentAttachmentData = null;
        String synergyUrl = getSettings().getSynergyURL();
        if (!synergyUrl.isEmpty()) {
            String url = synergyUrl + "/services/exact.action.REST.svc/UploadImage_Process";
            DocumentAttachmentData data = new DocumentAttachmentData();
            data.setServiceActivityID(document.getServiceActivityId());
            data.setFileName(document.getFileName());
            // An empty subject still sends non-empty text: the description becomes a single space
            // and the subject the literal "empty subject". Otherwise both carry the document's
            // subject.
            data.setDescription(Utilities.isEmpty2(document.getSubject()) ? " " : document.getSubject());
            data.setSubject(Utilities.isEmpty2(document.getSubject()) ? "empty subject" : document.getSubject());
            data.setBlobReference(document.getMessageId());
            String jsonString = toJsonString(data);
            // The action service takes its payload under InputMessage. For serialized data
            // {"FileName":"a.jpg"} the body becomes {'InputMessage':{"FileName":"a.jpg"}}, with
            // the outer key single-quoted as written.
            String postData = String.format("{'InputMessage':%s}", jsonString);
            // Posts through executePostWithDataService, not the credentials post that the entity
            // requests in this package use.
            HttpResponse response = this.executePostWithDataService(new GenericUrl(url), postData);
            InputStream inputStream = response.getEntity().getContent();
            documentAttachmentData = (DocumentAttachmentData) this.parseResponse(inputStream);
        }
        return documentAttachmentData;
    }

    /**
     * Loads document attachment data from network.
     *
     * @return a {@link com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.DocumentAttachmentData}
     * @throws IOException
     */
    @Override
    public Object loadDataFromNetwork() throws IOException {
        return uploadDocumentAttachment();
    }

}
