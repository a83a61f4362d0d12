/*
 * Links a document to a service activity. It POSTs a JSON object holding the two IDs to
 * SMSServiceActivityDocLinks through executePostWithCredentials and parses the reply as
 * DocumentData. The constructor takes the activity ID before the document ID. It returns null when
 * no server URL is configured.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.document.DocumentData;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentServiceActivityLinkRequest extends BaseRequest
{
    // Members
    private String documentId;
    private String serviceActivityId;
    
    // Construction
    public DocumentServiceActivityLinkRequest(IBaseParent parent, String activityId, String docId)
    {
        super(DocumentData.class, parent.getContext());

        this.documentId = docId;
        this.serviceActivityId = activityId;
    }
    
    // Functions
    public DocumentData linkDocument() throws IOException
    {
        String synergyURL = this.getSettings().getSynergyURL();
        if (synergyURL.isEmpty())
        {
            return null;
        }

        JSONObject postBody = new JSONObject();
        try
        {
            // The JSON keys are the entity's field names. A JSONException is only printed, and the
            // request still goes ahead with the object as built so far.
            postBody.put("ServiceActivityID", this.serviceActivityId);
            postBody.put("DocumentID", this.documentId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        String body = postBody.toString();

        // This path is written in lower case ("rest"), unlike the GET requests, and is posted to
        // directly with no query string.
        GenericUrl genericUrl = new GenericUrl(synergyURL + "/services/exact.entity.rest.svc/SMSServiceActivityDocLinks");
        HttpResponse response = executePostWithCredentials(genericUrl, body);
        DocumentData data = (DocumentData)this.parseResponse(response.getEntity().getContent());
        return data;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException
    {
        return linkDocument();
    }
}
