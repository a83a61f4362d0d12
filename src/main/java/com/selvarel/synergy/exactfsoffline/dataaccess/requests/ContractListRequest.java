/*
 * Retrieves the contract overview rows for one request ID within one division as a
 * DocumentListData list, newest modification first. The filter values are set at construction and
 * fetchContractList sends one GET per call. When settings hold no Synergy URL, it returns null
 * without contacting the server.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.document.DocumentListData;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class ContractListRequest extends BaseRequest {

    private String requestId;
    private String division;
    private IBaseParent parent;

    public ContractListRequest(IBaseParent parent, String requestId, String division) {
        super(DocumentListData.class, parent.getContext());
        this.parent = parent;
        this.division = division;
        this.requestId = requestId;
    }

    public DocumentListData fetchContractList() throws IOException {
        String baseURL = getSettings().getSynergyURL();
        DocumentListData contractListData = null;
        if (baseURL.isEmpty()) {
            // Do nothing
        } else {
            // The division is compared as a quoted string, while the request ID uses the
            // guid'{...}' literal form; both are filled in by the next line.
            String subUrl = "/services/exact.entity.REST.svc/SMSContractOverview/?$filter=(RequestID eq guid'{%s}' and Division eq '%s') &$orderby=ModifiedDate desc";
            subUrl = String.format(subUrl, requestId, division);
            String url = baseURL + subUrl;

            GenericUrl mUrl = new GenericUrl(url);

            HttpResponse response = executeGet(mUrl);

            // The list parser is used since several contracts can match the filter.
            contractListData = (DocumentListData) parseListResponse(response.getEntity().getContent());
        }
        return contractListData;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchContractList();
    }
}
