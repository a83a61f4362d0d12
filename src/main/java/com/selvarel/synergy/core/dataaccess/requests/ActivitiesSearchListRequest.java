/*
 * Searches workflow requests in the RequestSearchList REST entity and returns up to 100 of them as
 * RequestListData. The search can be scoped to one entity and value, matched on description text,
 * and sorted by a given column. Entity, filter type and sort column are fixed by the constructor,
 * while the search text is set afterwards with setSearchValue. An empty server URL returns null
 * without a network call.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.request.RequestListData;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.repositories.WorkflowRepository;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class ActivitiesSearchListRequest extends BaseRequest {

    private String entityValue;
    private String searchValue;
    private WorkflowRepository.RequestSearchListFilterType filterType;
    private String orderBy;

    public ActivitiesSearchListRequest(IBaseParent parent, String entityValue, WorkflowRepository.RequestSearchListFilterType filterType, String orderBy) {
        super(RequestListData.class, parent.getContext());

        this.filterType = filterType;
        this.entityValue = entityValue;
        this.orderBy = orderBy;
    }

    public RequestListData fetchActivities() throws IOException {
        RequestListData result;
        String url = getSettings().getSynergyURL();

        if (url.isEmpty()) {
            result = null;
        } else {
            String filter;

            // The scoped filter is used only when an entity value is present, is not empty
            // according to isEmpty2, and the filter type maps to a name; otherwise the catch-all
            // Entity 'All' and Value 'All' filter is used.
            if (entityValue != null && WorkflowRepository.filterTypeToName(filterType) != null && !Utilities.isEmpty2(entityValue)) {
                filter = String.format("IsSalesForecast eq false and SalesCycleProcessRelatedMode eq false and Entity eq '%s' and Value eq '%s'", WorkflowRepository.filterTypeToName(filterType), entityValue);
            } else {
                filter = "Entity eq 'All' and Value eq 'All'";
            }

            // The description match starts with " and ", so it always extends one of the two base
            // filters above.
            if(!Utilities.isEmpty2(searchValue)) {
                // Single quotes are doubled to stay inside the OData string literal
                filter = filter.concat(String.format(" and substringof('%s', Description) eq true", URLEncoder.encode(searchValue.replace("'", "''"), "UTF-8")));
            }

            String serviceUrl;

            if(filter.length() > 0) {
                serviceUrl = "/services/exact.entity.REST.svc/RequestSearchList/?$top=100&$select=ID,RequestTypeDescription,StatusDescription,AccountName,ModifiedDate,StartDate,EndDate,Description,CurrentActorID,OpportunityID".concat(String.format("&$filter=(%s)", filter));
            } else {
                serviceUrl = "/services/exact.entity.REST.svc/RequestSearchList/?$top=100&$select=ID,RequestTypeDescription,StatusDescription,AccountName,ModifiedDate,StartDate,EndDate,Description,CurrentActorID,OpportunityID";
            }

            // StartDate and EndDate, in any letter case, sort ascending, and every other column
            // sorts descending; for example, orderBy "ModifiedDate" appends
            // "&$orderby=ModifiedDate desc".
            if (!Utilities.isEmpty2(orderBy)) {
                String order = "desc";
                if (orderBy.equalsIgnoreCase("StartDate") || orderBy.equalsIgnoreCase("EndDate")) {
                    order = "asc";
                }
                serviceUrl = serviceUrl.concat(String.format("&$orderby=%s %s", orderBy, order));
            }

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

    /**
     * Takes effect only if called before fetchActivities builds the URL.
     */
    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }
}
