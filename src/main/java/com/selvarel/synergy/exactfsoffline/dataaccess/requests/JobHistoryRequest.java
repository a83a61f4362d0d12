package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ToDoListData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class JobHistoryRequest extends BaseRequest {

    private final String configurationId;
    private final String excludingJobDetailId;

    public JobHistoryRequest(IBaseParent parent, String configurationId, String excludingJobDetailId) {
        super(ToDoListData.class, parent.getContext());

        this.excludingJobDetailId = excludingJobDetailId;
        this.configurationId = configurationId;
    }

    public ToDoListData fetchJobHistory() throws IOException {
        String baseURL = getSettings().getSynergyURL();
        ToDoListData toDoListData = null;
        if (baseURL.isEmpty()) {
            // Do nothing
        } else {
            // ExcludingJobDetail is sent as a filter field alongside ConfigurationID; the server
            // applies it and the client does no filtering of its own.
            String subUrl = "/services/exact.entity.REST.svc/SMSServiceHistory/?$orderby=StartDate desc,EndDate desc" +
                    "&$filter=ConfigurationID eq guid'{%s}' and ExcludingJobDetail eq guid'{%s}'";
            subUrl = String.format(subUrl, configurationId, excludingJobDetailId);
            String url = baseURL + subUrl;

            GenericUrl mUrl = new GenericUrl(url);

            HttpResponse response = executeGet(mUrl);

            // Parsed with the list parser since many history rows can match.
            toDoListData = (ToDoListData) parseListResponse(response.getEntity().getContent());
        }
        return toDoListData;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchJobHistory();
    }
}
