/*
 * Lists the external references of one entity record by filtering ExternalReferenceList on the
 * entity name and entity ID. Both values are compared as quoted strings. The list reply is parsed
 * into ExternalReferencesData, and null is returned when no server URL is configured.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.employee.ExternalReferencesData;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;

public class ExternalReferencesRequest extends BaseRequest
{

    // Member variables
    private String entity;
    private String entityId;

    // Construction
    public ExternalReferencesRequest(IBaseParent parent, String entity, String entityId)
    {
        super(ExternalReferencesData.class, parent.getContext());
        this.entity = entity;
        this.entityId = entityId;
    }

    // Functions
    public ExternalReferencesData fetchExternalReferences() throws IOException
    {
        String synergyURL = this.getSettings().getSynergyURL();
        if(synergyURL.isEmpty())
        {
            return null;
        }

        // For example, entity "Account" and id "123" give "$filter=(Entity eq 'Account' and
        // EntityID eq '123')".
        String url = String.format("/services/exact.entity.REST.svc/ExternalReferenceList/?$filter=(Entity eq '%s' and EntityID eq '%s')", entity, entityId);

        GenericUrl genericUrl = new GenericUrl(synergyURL + url);
        HttpResponse response = executeGet(genericUrl);
        ExternalReferencesData data = (ExternalReferencesData)this.parseListResponse(response.getEntity().getContent());
        return data;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException
    {
        return fetchExternalReferences();
    }
}
