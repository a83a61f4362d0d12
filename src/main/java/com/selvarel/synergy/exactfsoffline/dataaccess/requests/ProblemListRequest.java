/*
 * Fetches the problem list for one division from the SMSProblems entity endpoint.
 * loadDataFromNetwork delegates to fetchProblemList, which sends one GET and parses the body as a
 * ProblemListData list.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ProblemListData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class ProblemListRequest extends BaseRequest {

    private final String division;

    public ProblemListRequest(IBaseParent parentActivity, String division) {
        super(ProblemListData.class, parentActivity.getContext());
        this.division = division;
    }

    /**
     * Returns null, with no request, when the Synergy URL is empty. The division sits between
     * single quotes in the OData filter as a plain string, not as a guid.
     */
    public ProblemListData fetchProblemList() throws IOException {
        ProblemListData result = null;

        String baseUrl = getSettings().getSynergyURL();
        if (!baseUrl.isEmpty()) {
            String url = baseUrl + String.format("/services/exact.entity.REST.svc/SMSProblems/?$filter=Division eq '%s'", division);
            HttpResponse httpResponse = executeGet(new GenericUrl(url));
            result = (ProblemListData) parseListResponse(httpResponse.getEntity().getContent());
        }

        return result;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchProblemList();
    }
}
