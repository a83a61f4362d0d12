/*
 * Lists the SMSJobDetail rows that share one line reference as JobLinesData, oldest creation
 * first. The reference is fixed at construction, and each fetch sends a single GET built from the
 * Synergy URL in settings.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.JobLinesData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class JobLinesRequest extends BaseRequest {

    private final String lineReference;

    public JobLinesRequest(IBaseParent parent, String lineReference) {
        super(JobLinesData.class, parent.getContext());

        this.lineReference = lineReference;
    }

    public JobLinesData fetchJobLines() throws IOException {
        String baseURL = getSettings().getSynergyURL();
        JobLinesData jobLinesData = null;
        // With no configured URL, the result is null and no network call is made.
        if (baseURL.isEmpty()) {
            // Do nothing
        } else {
            // Ordering by Created returns lines in creation order; the line reference is written
            // as guid'{ref}'.
            String subUrl = "/services/exact.entity.REST.svc/SMSJobDetail/?$filter=LineReference eq guid'{%s}' &$orderby=Created";
            subUrl = String.format(subUrl, lineReference);
            String url = baseURL + subUrl;

            GenericUrl mUrl = new GenericUrl(url);

            HttpResponse response = executeGet(mUrl);

            jobLinesData = (JobLinesData) parseListResponse(response.getEntity().getContent());
        }
        return jobLinesData;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchJobLines();
    }
}
