package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ToDoListData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class RelatedJobsRequest extends BaseRequest {

    private final String excludingJobDetailId;
    private final String configurationAddress;

    /**
     * Mind the parameter order: configurationAddress comes before excludingJobDetailId here, while
     * the URL format takes the excluded job first.
     */
    public RelatedJobsRequest(IBaseParent parentActivity, String configurationAddress, String excludingJobDetailId) {
        super(ToDoListData.class, parentActivity.getContext());
        this.excludingJobDetailId = excludingJobDetailId;
        this.configurationAddress = configurationAddress;
    }

    public ToDoListData fetchRelatedJobs() throws IOException {
        ToDoListData result = null;

        String baseUrl = getSettings().getSynergyURL();
        if (!baseUrl.isEmpty()) {
            String url = baseUrl + String.format("/services/exact.entity.REST.svc/SMSRelatedJobs/?$orderby=StartDate,EndDate&$filter=ExcludingJobDetail eq guid'{%s}' and ConfigurationAddress eq guid'{%s}'", excludingJobDetailId, configurationAddress);
            HttpResponse httpResponse = executeGet(new GenericUrl(url));
            result = (ToDoListData) parseListResponse(httpResponse.getEntity().getContent());
        }

        return result;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchRelatedJobs();
    }
}
