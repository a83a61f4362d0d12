/*
 * Fetches one request type by ID from the server URL in settings, limited to the fields named in
 * selectFields. fetchRequestType formats the ID and the field list into the resource path, runs a
 * GET and parses the single-entity response. loadDataFromNetwork delegates to it.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.requestType.RequestTypeData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

public class RequestTypeRequest extends BaseRequest {
    private String requestTypeId;
    /**
     * Placed verbatim after $select= in the query, so it decides which fields the reply carries.
     */
    private String selectFields;

    public RequestTypeRequest(IBaseParent parent, String requestTypeId, String selectFields) {
        super(RequestTypeData.class, parent.getContext());
        this.selectFields = selectFields;
        this.requestTypeId = requestTypeId;
    }

    public RequestTypeData fetchRequestType() throws IOException {
        RequestTypeData requestTypeData = null;
        String synergyUrl = getSettings().getSynergyURL();

        if (synergyUrl.isEmpty()) {
            return requestTypeData;
        }

        // Both values are inserted as given, so ID 5 with fields Description gives
        // RequestType(5)/?$select=Description. An empty server URL has already returned null
        // above.
        String url = String.format("/services/exact.entity.REST.svc/RequestType(%s)/?$select=%s", this.requestTypeId, this.selectFields);

        // execute the get request to get the data inside a HttpResponse
        HttpResponse response = executeGet(new GenericUrl(synergyUrl + url));

        // get the content as a stream
        InputStream contentStream = response.getEntity().getContent();

        requestTypeData = (RequestTypeData)parseResponse(contentStream);

        return requestTypeData;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchRequestType();
    }
}
