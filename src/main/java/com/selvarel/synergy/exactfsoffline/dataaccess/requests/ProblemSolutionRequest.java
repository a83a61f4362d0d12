/*
 * Retrieves the problem-and-solution record linked to one job header through the
 * SMSProblemSolution entity endpoint. loadDataFromNetwork calls fetchProblemSolution, which
 * performs a single GET with the bare header id wrapped as guid'{...}'.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ProblemSolutionData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class ProblemSolutionRequest extends BaseRequest {

    private final String jobHeaderId;

    public ProblemSolutionRequest(IBaseParent parentActivity, String jobHeaderId) {
        super(ProblemSolutionData.class, parentActivity.getContext());
        this.jobHeaderId = jobHeaderId;
    }

    public ProblemSolutionData fetchProblemSolution() throws IOException {
        ProblemSolutionData result = null;

        String baseUrl = getSettings().getSynergyURL();
        if (!baseUrl.isEmpty()) {
            String url = baseUrl + String.format("/services/exact.entity.REST.svc/SMSProblemSolution/?$filter=JobHeaderID eq guid'{%s}'", jobHeaderId);
            HttpResponse httpResponse = executeGet(new GenericUrl(url));
            // Unlike the list requests here, the body is read with parseResponse, giving one
            // ProblemSolutionData object rather than a list. The result stays null when no Synergy
            // URL is configured.
            result = (ProblemSolutionData) parseResponse(httpResponse.getEntity().getContent());
        }

        return result;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchProblemSolution();
    }
}
