/*
 * Posts a realize or cancel-realize action for one job detail to the Synergy action REST service
 * and returns the parsed ResultData. The realize flag, fixed at construction, selects which action
 * endpoint is called. loadDataFromNetwork forwards to realizeOrCancelJob.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ResultData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class RealizeUnrealizeRequest extends BaseRequest {

    private String jobDetailId;
    private boolean realize;

    public RealizeUnrealizeRequest(IBaseParent parentActivity, String jobDetailId, boolean realize) {
        super(ResultData.class, parentActivity.getContext());
        this.realize = realize;
        this.jobDetailId = jobDetailId;
    }

    public ResultData realizeOrCancelJob() throws IOException {
        ResultData result = null;

        String baseUrl = getSettings().getSynergyURL();
        if (!baseUrl.isEmpty()) {

            // true calls JobRealize_Process and false calls CancelJobRealize_Process; both take
            // the same body.
            String method = realize ? "JobRealize_Process" : "CancelJobRealize_Process";
            String url = baseUrl + "/services/exact.action.REST.svc/" + method;

            // The body uses single-quoted keys and value. For example, id abc gives
            // {'InputMessage':{'JobDetailID' : 'abc'}}.
            String params = String.format("{'InputMessage':{'JobDetailID' : '%s'}}", jobDetailId);

            HttpResponse httpResponse = executePostWithDataService(new GenericUrl(url), params);

            result = (ResultData) parseResponse(httpResponse.getEntity().getContent());
        }

        return result;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return realizeOrCancelJob();
    }
}
