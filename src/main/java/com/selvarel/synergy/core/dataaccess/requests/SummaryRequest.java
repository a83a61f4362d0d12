/*
 * Fetches request summary items through GetRequestSummary_Process, either unfiltered or for one
 * entity and value chosen at construction. fetchSummaryItems builds the JSON body, adding two
 * extra flags on servers of version 253 or later. It POSTs the body with credentials and parses
 * the reply as a SummaryItemsData list. loadDataFromNetwork delegates to it.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.request.SummaryItemsData;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.repositories.WorkflowRepository;
import com.selvarel.synergy.core.repositories.WorkflowRepository.RequestSearchListFilterType;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

public class SummaryRequest extends BaseRequest {

    /**
     * Null or NONE means no filter, which sends an empty InputMessage.
     */
    private RequestSearchListFilterType filterType;
    private String value;

    public SummaryRequest(IBaseParent parent, RequestSearchListFilterType type, String value) {
        super(SummaryItemsData.class, parent.getContext());
        this.filterType = type;
        this.value = value;
    }

    public SummaryItemsData fetchSummaryItems() throws IOException {
        // No empty-URL check is made before posting.
        String synergyUrl = getSettings().getSynergyURL();

        GenericUrl url = new GenericUrl(synergyUrl + "/services/exact.action.REST.svc/GetRequestSummary_Process");
        String body = "{'InputMessage':{}}";
        // The version is read only when a filter applies, so unfiltered calls do not need server
        // info loaded.
        if (this.filterType != null && this.filterType != RequestSearchListFilterType.NONE) {
            String impObject = "";
            double version = ApplicationInfoProvider.getInstance().getServerInfo().getFullVersion();

            // On 253.0 or later both flags are sent as the string 'false'; earlier versions get
            // neither.
            if (version >= 253) {
                impObject = ", 'IsSalesForecast':'false','SalesCycleProcessRelatedMode' : 'false'";
            }
            // With an entity name E from filterTypeToName and value 10 on version 252, the body is
            // {'InputMessage':{ 'Entity':'E', 'Value':'10' }}.
            body = String.format("{'InputMessage':{ 'Entity':'%s', 'Value':'%s'%s }}",
                    WorkflowRepository.filterTypeToName(filterType),
                    this.value,
                    impObject);
        }

        // execute the post request to get the data inside a HttpResponse
        HttpResponse response = executePostWithCredentials(url, body);

        // get the content as a stream
        InputStream contentStream = response.getEntity().getContent();

        return (SummaryItemsData)parseListResponse(contentStream);
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchSummaryItems();
    }
}
