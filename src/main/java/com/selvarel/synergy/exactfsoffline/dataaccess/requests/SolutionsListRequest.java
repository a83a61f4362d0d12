/*
 * Lists the solutions for one problem from SMSSolutions, ordered by SolutionDescription.
 * loadDataFromNetwork forwards to fetchSolutionsList, which does one GET and parses the body as a
 * SolutionListData list.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.SolutionListData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class SolutionsListRequest extends BaseRequest {

    private final String problemId;

    public SolutionsListRequest(IBaseParent parentActivity, String problemId) {
        super(SolutionListData.class, parentActivity.getContext());
        this.problemId = problemId;
    }

    public SolutionListData fetchSolutionsList() throws IOException {
        SolutionListData result = null;

        String baseUrl = getSettings().getSynergyURL();
        if (!baseUrl.isEmpty()) {
            // The problem id is inserted into guid'%s' as passed, with no braces added. If no
            // Synergy URL is set, null is returned and nothing is sent.
            String url = baseUrl + String.format("/services/exact.entity.REST.svc/SMSSolutions/?$filter=ProblemID eq guid'%s' &$orderby=SolutionDescription", problemId);
            HttpResponse httpResponse = executeGet(new GenericUrl(url));
            result = (SolutionListData) parseListResponse(httpResponse.getEntity().getContent());
        }

        return result;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchSolutionsList();
    }
}
