package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.attachments.AttachmentListItemData;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads an attachment to the server.
 *
 */
public class AttachmentUploadRequest extends BaseRequest {

    private String messageId;
    private String documentId;
    private String fileName;
    private boolean isNewRequest;

    /**
     * Create the request object for an attachment image
     *
     * @param parent
     *            Parent object that is used to get the Context.
     * @param messageId
     *            Id of the message the attachment is sent with
     * @param documentId
     *            Id of the document that is used for this attachment
     * @param name
     *            name of the image file
     * @param isNew
     *            whether the attachment belongs to a new request
     */
    public AttachmentUploadRequest(IBaseParent parent, String messageId, String documentId, String name, boolean isNew) {
        super(AttachmentListItemData.class, parent.getContext());

        this.messageId = messageId;
        this.documentId = documentId;
        this.fileName = name;
        this.isNewRequest = isNew;
    }

    /**
     * Sends the request and parses the result.
     *
     * @return The attachment that was created.
     * @throws IOException
     */
    public AttachmentListItemData uploadAttachment() throws IOException {
        AttachmentListItemData result;
        String host = getSettings().getSynergyURL();

        if (host.isEmpty()) {
            result = null;
        } else {
            // The body always declares the extension JPG, whatever fileName holds.
            JSONObject json = new JSONObject();
            try {

                json.put("MessageID", messageId);
                json.put("DocumentID", documentId);
                json.put("AttachmentFileName", fileName);
                json.put("AttachmentFileExtension", "JPG");
                double version = ApplicationInfoProvider.getInstance().getServerInfo().getFullVersion();

                // IsNewRequest goes to versions 255.3 up to below 256.0, and to 256.2 or later.
                // Example: 255.5 and 256.3 get it, while 256.1 does not. It is added only when
                // true, so false is never sent.
                if (version >= 256.2 || ((version >= 255.3) && (version < 256.0))) {
                    if (this.isNewRequest) {
                        json.put("IsNewRequest", this.isNewRequest);
                    }
                }
            } catch (JSONException e) {
                // A JSON failure is only logged, and whatever fields were already put are still
                // posted.
                e.printStackTrace();
            }

            String json2 = json.toString();

            String serviceUrl = "/services/exact.entity.REST.svc/DocumentAttachment";

            // Posting to the DocumentAttachment collection creates the attachment. The reply is
            // parsed as the new item.
            HttpResponse httpResponse = sendPostBody(new GenericUrl(host + serviceUrl), json2);
            HttpEntity entity = httpResponse.getEntity();
            InputStream stream = entity.getContent();
            result = (AttachmentListItemData) parseResponse(stream);
        }

        return result;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return uploadAttachment();
    }
}
