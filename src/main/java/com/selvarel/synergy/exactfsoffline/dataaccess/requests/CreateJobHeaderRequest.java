/*
 * Creates a job header on the server by posting the given JobHeaderData as JSON to the
 * SMSJobHeader entity set, then parses the server's reply into JobHeaderData. The header passed to
 * the constructor is only read here.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.JobHeaderData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * Creates a job header record.
 */
public class CreateJobHeaderRequest extends BaseRequest {

    private final JobHeaderData jobHeader;

    public CreateJobHeaderRequest(IBaseParent parent, JobHeaderData jobHeader) {
        super(JobHeaderData.class, parent.getContext());

        this.jobHeader = jobHeader;
    }

    public JobHeaderData postJobHeader() throws IOException {
        String baseURL = getSettings().getSynergyURL();
        JobHeaderData jobHeaderData = null;
        // With no configured URL, nothing is posted and null is returned.
        if (baseURL.isEmpty()) {
            // Do nothing
        } else {
            String suburl = "SMSJobHeader";
            String url = String.format("%s/services/exact.entity.REST.svc/%s", baseURL, suburl);
            GenericUrl mUrl = new GenericUrl(url);
            // The header is serialised with the inherited toJsonString at call time, so changes
            // made to it before loadDataFromNetwork runs are included.
            String jsonModel = toJsonString(jobHeader);
            // The create goes through executePostWithCredentials, unlike the GETs used by the read
            // requests.
            HttpResponse response = executePostWithCredentials(mUrl, jsonModel);
            jobHeaderData = (JobHeaderData) parseResponse(response.getEntity().getContent());
        }
        return jobHeaderData;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return postJobHeader();
    }
}
