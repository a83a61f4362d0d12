/*
 * Fetches the request log of one opportunity from the entity REST service. The constructor keeps
 * the opportunity id and registers RequestListData as the result type. loadDataFromNetwork
 * delegates to fetchOpportunityLogs, which builds an OData query on RequestSearchList, sends it
 * with the inherited executeGet and parses the body as a list.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.request.RequestListData;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;

public class OpportunityLogListRequest extends BaseRequest {

	// parameters
	private String opportunityId;

	public OpportunityLogListRequest(IBaseParent parent, String opportunityId) {

		super(RequestListData.class, parent.getContext());
		this.opportunityId = opportunityId;
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {
		return fetchOpportunityLogs();
	}

	public RequestListData fetchOpportunityLogs() throws IOException {
		GenericUrl url;
		String serviceUrl = getSettings().getSynergyURL();

		RequestListData requestList = null;

		// An empty configured service URL skips the call entirely and the method returns null, so
		// callers must handle a null result.
		if (!serviceUrl.isEmpty()) {
			String methodUrl = "/services/exact.entity.REST.svc/RequestSearchList/";
			StringBuilder urlString = new StringBuilder(serviceUrl);
			// The id goes inside quotes as an OData string literal, and rows come back sorted by
			// ModifiedDate.
			methodUrl = String.format(
							methodUrl + "?$filter=SalesCycleProcessRelatedMode eq true "
									+ "and Entity eq 'Opportunity' "
									+ "and Value eq '%s'"
									+ "&$orderby=ModifiedDate", opportunityId);
			urlString.append(methodUrl);
			url = new GenericUrl(urlString.toString());
			HttpResponse response = executeGet(url);

			requestList = (RequestListData) parseListResponse(response.getEntity().getContent());
		}

		return requestList;
	}
}
