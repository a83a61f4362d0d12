/*
 * Asks the GetDocumentSummary_Process action for document summaries, optionally scoped to one
 * entity and value set through the setters. fetchDocumentSummaries POSTs a small InputMessage body
 * with credentials and parses the list reply into DocumentSummaryListData. It returns null when no
 * server URL is configured.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.document.DocumentSummaryListData;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;

public class DocumentSummaryListRequest extends BaseRequest
{
    // Members
    private IBaseParent parent;
    private String entityName;
    private String entityValue;


    // Construction
    public DocumentSummaryListRequest(IBaseParent parent)
    {
        super(DocumentSummaryListData.class, parent.getContext());

        this.parent = parent;
    }

    // Properties
    public void setEntityName(String entityName)
    {
        this.entityName = entityName;
    }

    public void setEntityValue(String entityValue)
    {
        this.entityValue = entityValue;
    }


    public DocumentSummaryListData fetchDocumentSummaries() throws IOException
    {
        String synergyURL = this.getSettings().getSynergyURL();
        if (synergyURL.isEmpty())
        {
            return null;
        }

        GenericUrl genericUrl = new GenericUrl(synergyURL + "/services/exact.action.rest.svc/GetDocumentSummary_Process");
        // The body is single-quoted JSON-like text. Without an entity name, an empty InputMessage
        // is sent.
        String requestBody = "{'InputMessage':{}}";
        if (this.entityName != null)
        {
            // Only entityName decides whether the scope is sent, so a null entityValue is
            // formatted as 'null'. For example, "Account" with "abc" gives
            // {'InputMessage':{'Entity': 'Account', 'Value': 'abc'}}.
            requestBody = String.format("{'InputMessage':{'Entity': '%s', 'Value': '%s'}}", this.entityName, this.entityValue);
        }
        HttpResponse response = executePostWithCredentials(genericUrl, requestBody);
        DocumentSummaryListData data = (DocumentSummaryListData)this.parseListResponse(response.getEntity().getContent());
        return data;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException
    {
        return fetchDocumentSummaries();
    }
}
