/*
 * Creates an external reference record on the server from four strings given at construction.
 * saveExternalReference packs them into a JSON object with keys EntityType, Person, Type and Link.
 * It POSTs that object with credentials and parses the reply as ExternalReferenceCreateData. It
 * returns null without a request when no server URL is stored. loadDataFromNetwork delegates to
 * it.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.ExternalReferenceCreateData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveExternalReferenceRequest extends BaseRequest {

    /**
     * All four values are final and fixed at construction, so one instance always sends the same
     * body.
     */
    private final String entityType;
    private final String person;
    private final String type;
    private final String link;

    public SaveExternalReferenceRequest(IBaseParent parent, String entityType, String person, String type, String link) {
        super(ExternalReferenceCreateData.class, parent.getContext());
        this.entityType = entityType;
        this.person = person;
        this.type = type;
        this.link = link;
    }

    public ExternalReferenceCreateData saveExternalReference() throws IOException {
        ExternalReferenceCreateData externalReferenceCreateData = null;

        String synergyUrl = getSettings().getSynergyURL();

        if (synergyUrl.isEmpty()) {
            return externalReferenceCreateData;
        }

        String url = "/services/exact.entity.REST.svc/ExternalReference";

        JSONObject body = new JSONObject();
        // A JSONException is only printed, and the POST still goes out with whatever keys were
        // added before it.
        try {
            body.put("EntityType", entityType);
            body.put("Person", person);
            body.put("Type", type);
            body.put("Link", link);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // execute the post request to get the data inside a HttpResponse
        HttpResponse response = executePostWithCredentials(new GenericUrl(synergyUrl + url), body.toString());

        // get the content as a stream
        InputStream contentStream = response.getEntity().getContent();

        // Parsed as a single entity; an IOException from the POST or from reading the stream
        // propagates to the caller.
        externalReferenceCreateData = (ExternalReferenceCreateData) parseResponse(contentStream);

        return externalReferenceCreateData;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return saveExternalReference();
    }
}
