/*
 * Loads the job detail record with a given id from the SMSJobDetail entity endpoint and returns it
 * as a JobLinesData list. loadDataFromNetwork is the entry point and simply calls fetchJobLines,
 * which does one GET and one list parse.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.JobLinesData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class MainLineRequest extends BaseRequest {

    private final String jobDetailId;

    public MainLineRequest(IBaseParent parentActivity, String jobDetailId) {
        super(JobLinesData.class, parentActivity.getContext());
        this.jobDetailId = jobDetailId;
    }

    /**
     * Yields null when the Synergy URL setting is empty. Otherwise it filters SMSJobDetail on ID
     * eq guid'{jobDetailId}', wrapping the bare id in braces.
     */
    public JobLinesData fetchJobLines() throws IOException {
        JobLinesData result = null;

        String baseUrl = getSettings().getSynergyURL();
        if (!baseUrl.isEmpty()) {
            String url = baseUrl + String.format("/services/exact.entity.REST.svc/SMSJobDetail/?$filter=ID eq guid'{%s}'", jobDetailId);
            HttpResponse httpResponse = executeGet(new GenericUrl(url));
            result = (JobLinesData) parseListResponse(httpResponse.getEntity().getContent());
        }

        return result;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchJobLines();
    }
}
