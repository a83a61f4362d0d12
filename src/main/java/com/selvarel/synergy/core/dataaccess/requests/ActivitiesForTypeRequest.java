/*
 * Fetches the workflow requests of one request type that are linked to a given entity and value
 * through the RequestSearchList REST entity, and parses them into RequestListData. All parameters
 * are fixed in the constructor. WorkflowRepository.filterTypeToName turns the filter type into the
 * entity name used in the query. An empty server URL yields null without a network call.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.request.RequestListData;
import com.selvarel.synergy.core.repositories.WorkflowRepository;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class ActivitiesForTypeRequest extends BaseRequest {

    private WorkflowRepository.RequestSearchListFilterType filterType;
    private String value;
    private int requestType;

    public ActivitiesForTypeRequest(IBaseParent parent, int requestType, WorkflowRepository.RequestSearchListFilterType filterType, String value) {
        super(RequestListData.class, parent.getContext());

        this.requestType = requestType;
        this.filterType = filterType;
        this.value = value;
    }

    public RequestListData fetchActivities() throws IOException {
        RequestListData result;
        String url = getSettings().getSynergyURL();

        if (url.isEmpty()) {
            result = null;
        } else {
            // The filter excludes sales forecasts and matches request type, entity name and value
            // exactly. No $top or skip token is sent, so how many rows come back is decided by the
            // server.
            String serviceUrl = String.format("/services/exact.entity.REST.svc/RequestSearchList/?$select=ID,RequestTypeDescription,StatusDescription,AccountName,ModifiedDate,Description,CurrentActorID,OpportunityID&$filter=(IsSalesForecast eq false and RequestType eq %d and Entity eq '%s' and Value eq '%s')", requestType, WorkflowRepository.filterTypeToName(filterType), value);

            HttpResponse httpResponse = executeGet(new GenericUrl(url + serviceUrl));
            HttpEntity entity = httpResponse.getEntity();
            InputStream stream = entity.getContent();
            result = (RequestListData) parseListResponse(stream);
        }

        return result;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchActivities();
    }
}
