/*
 * Loads one opportunity record for a given id. loadDataFromNetwork calls fetchOpportunity, which
 * builds an OData query combining an id filter with a field selection, sends it with executeGet
 * and parses the reply as a single OpportunityData rather than a list.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.opportunity.OpportunityData;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;

public class OpportunityRequest extends BaseRequest {

	// parameters
	private String opportunityId;

	public OpportunityRequest(IBaseParent parent, String opportunityId) {

		super(OpportunityData.class, parent.getContext());
		this.opportunityId = opportunityId;
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {
		return fetchOpportunity();
	}

	public OpportunityData fetchOpportunity() throws IOException {
		GenericUrl url;
		String serviceUrl = getSettings().getSynergyURL();

		OpportunityData opportunity = null;

		// With an empty service URL the method returns null without a network call.
		if (!serviceUrl.isEmpty()) {
			String methodUrl = "/services/exact.entity.REST.svc/Opportunity?";

			// The base path already ends in "?", so the filter starts directly with $filter; the
			// id is unquoted and joined with the GetActiveRequestID flag in one parenthesised
			// condition.
			methodUrl = String.format(
							methodUrl + "$filter=(ID eq %s and GetActiveRequestID eq true)", opportunityId );

			// Only the fields named in $select are requested, so a field added to OpportunityData
			// must also be added here to be sent by the server.
			methodUrl =
							methodUrl
							+ "&$select=ID,"
							+ "StageDescription,"
							+ "Description,"
							+ "PlannedEndDate,"
							+ "Currency,"
							+ "PlannedAmountFC,"
							+ "AccountID,"
							+ "AccountName,"
							+ "AccountType,"
							+ "Owner,"
							+ "OwnerName,"
							+ "DealStatus,"
							+ "Remarks,"
							+ "DealLostDate,"
							+ "DealWonDate,"
							+ "FollowUpDate,"
							+ "ActiveRequestID,"
							+ "LostReason,"
							+ "LostReasonDescription,"
							+ "LostTo,"
							+ "LostToName";

			methodUrl = serviceUrl + methodUrl;

			url = new GenericUrl(methodUrl);
			HttpResponse response = executeGet(url);

			// parseResponse is used because the filter targets one record, unlike the list
			// requests that use parseListResponse.
			opportunity = (OpportunityData) parseResponse(response.getEntity().getContent());
		}

		return opportunity;
	}
}
