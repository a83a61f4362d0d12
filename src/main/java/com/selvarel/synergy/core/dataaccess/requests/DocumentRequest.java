/*
 * Fetches one Document by its GUID key, with metadata, link and body fields. It parses the single
 * result with parseResponse into DocumentData, or returns null when no server URL is configured.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.document.DocumentData;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;

public class DocumentRequest extends BaseRequest
{
    // Members
    private String documentId;
    
    // Construction
    public DocumentRequest(IBaseParent parent, String id)
    {
        super(DocumentData.class, parent.getContext());

        this.documentId = id;
    }
    
    // Functions
    public DocumentData fetchDocument() throws IOException
    {
        String synergyURL = this.getSettings().getSynergyURL();
        if (synergyURL.isEmpty())
        {
            return null;
        }

        // The id goes into a guid'...' key. Body is in this select list but not in the list query,
        // so the document text is only fetched here.
        String url = String.format("/services/exact.entity.REST.svc/Document(guid'%s')/?$select=ID,HID,Subject, SecurityLevel," + 
                                   "Creator,CreatorName,CreatedDate,Modifier,ModifierName,ModifiedDate,TypeName,AttachmentCount,IsEmail," +
                                   "AccountContactID,AccountContactName,AssociateID,AssociateName,Body",
                                   this.documentId);

        GenericUrl genericUrl = new GenericUrl(synergyURL + url);
        HttpResponse response = executeGet(genericUrl);
        DocumentData data = (DocumentData)this.parseResponse(response.getEntity().getContent());
        return data;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException
    {
        return fetchDocument();
    }
}
