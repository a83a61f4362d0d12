/*
 * Reads the problems recorded against one service activity from SMSProblems, sorted by
 * ProblemDescription. It returns the same ProblemListData type as ProblemListRequest but filters
 * by ServiceActivityID instead of Division. loadDataFromNetwork forwards to
 * fetchProblemsPerActivity.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ProblemListData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class ProblemsPerActivityRequest extends BaseRequest {

    private final String serviceActivityId;

    public ProblemsPerActivityRequest(IBaseParent parentActivity, String serviceActivityId) {
        super(ProblemListData.class, parentActivity.getContext());

        this.serviceActivityId = serviceActivityId;
    }

    /**
     * No request is made and null is returned if the Synergy URL is empty. The bare activity id is
     * wrapped as guid'{id}' in the filter.
     */
    public ProblemListData fetchProblemsPerActivity() throws IOException {
        ProblemListData result = null;

        String baseUrl = getSettings().getSynergyURL();
        if (!baseUrl.isEmpty()) {
            String url = baseUrl + String.format("/services/exact.entity.REST.svc/SMSProblems/?$filter=ServiceActivityID eq guid'{%s}' &$orderby=ProblemDescription", serviceActivityId);
            HttpResponse httpResponse = executeGet(new GenericUrl(url));
            result = (ProblemListData) parseListResponse(httpResponse.getEntity().getContent());
        }

        return result;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchProblemsPerActivity();
    }
}
