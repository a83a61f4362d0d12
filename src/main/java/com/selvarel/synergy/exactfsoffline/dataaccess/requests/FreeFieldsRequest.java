/*
 * Reads the SMSConfigurationHeader record whose ID matches the given header ID and parses it into
 * FreeFieldData. Each call takes the base URL from settings; when none is set, no request is made
 * and null comes back.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.FreeFieldData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * Represents a request to fetch the free fields of a configuration header from synergy url;
 * <p/>
 */
public class FreeFieldsRequest extends BaseRequest {

    private final String headerId;

    public FreeFieldsRequest(IBaseParent parent, String headerId) {
        super(FreeFieldData.class, parent.getContext());

        this.headerId = headerId;
    }

    public FreeFieldData fetchFreeFields() throws IOException {
        String baseURL = getSettings().getSynergyURL();
        FreeFieldData freeFieldData = null;
        if (baseURL.isEmpty()) {
            // Do nothing
        } else {
            // The header is selected with a $filter on ID, written as guid'{id}', rather than with
            // an entity key path.
            String suburl = String.format("SMSConfigurationHeader/?$filter=ID eq guid'{%s}'", headerId);
            String url = String.format("%s/services/exact.entity.REST.svc/%s", baseURL, suburl);
            GenericUrl mUrl = new GenericUrl(url);
            HttpResponse response = executeGet(mUrl);
            // The reply is parsed with parseResponse into one FreeFieldData, not with the list
            // parser.
            freeFieldData = (FreeFieldData) parseResponse(response.getEntity().getContent());
        }
        return freeFieldData;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchFreeFields();
    }
}
