/*
 * Fetches the signing list for one customer from SMSSigningList, ordered by StartDate, and parses
 * it as a SigningListData list. loadDataFromNetwork forwards to fetchSigningList.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.SigningListData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class SigningListRequest extends BaseRequest {

    private final String customerId;

    public SigningListRequest(IBaseParent parentActivity, String customerId) {
        super(SigningListData.class, parentActivity.getContext());
        this.customerId = customerId;
    }

    public SigningListData fetchSigningList() throws IOException {
        SigningListData result = null;

        String baseUrl = getSettings().getSynergyURL();
        if (!baseUrl.isEmpty()) {
            // The customer id goes into guid'%s' without added braces, so its format is used
            // exactly as passed in. An empty Synergy URL yields null without a request.
            String url = baseUrl + String.format("/services/exact.entity.REST.svc/SMSSigningList/?$filter=CustomerID eq guid'%s' &$orderby=StartDate", customerId);
            HttpResponse httpResponse = executeGet(new GenericUrl(url));
            result = (SigningListData) parseListResponse(httpResponse.getEntity().getContent());
        }

        return result;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchSigningList();
    }
}
