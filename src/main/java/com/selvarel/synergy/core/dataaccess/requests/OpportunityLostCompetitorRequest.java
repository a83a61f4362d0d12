/*
 * Loads the account rows of type 'C' linked to one opportunity. The constructor keeps the
 * opportunity id, loadDataFromNetwork delegates to fetchLostCompetitors, and that method issues a
 * GET on OpportunityAccount and parses the reply as an OpportunityLostListData list.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.opportunity.OpportunityLostListData;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;

public class OpportunityLostCompetitorRequest extends BaseRequest {

	// parameters
	private String opportunityId;

	public OpportunityLostCompetitorRequest(IBaseParent parent, String opportunityId) {

		super(OpportunityLostListData.class, parent.getContext());
		this.opportunityId = opportunityId;
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {
		return fetchLostCompetitors();
	}

	public OpportunityLostListData fetchLostCompetitors() throws IOException {
		GenericUrl url;
		String serviceUrl = getSettings().getSynergyURL();

		OpportunityLostListData lostList = null;

		// When the service URL is empty no request is sent and null is returned.
		if (!serviceUrl.isEmpty()) {
			String methodUrl = "/services/exact.entity.REST.svc/OpportunityAccount/";

			// Unlike a string filter, the id is inserted without quotes, so it must already be in
			// the literal form the service accepts for OpportunityID; results are ordered by
			// AccountName.
			methodUrl = String.format(
							methodUrl + "?$filter=OpportunityID eq %s and Type eq 'C' &$orderby=AccountName", opportunityId);

			methodUrl = serviceUrl + methodUrl;

			url = new GenericUrl(methodUrl);
			HttpResponse response = executeGet(url);

			lostList = (OpportunityLostListData) parseListResponse(response.getEntity().getContent());
		}

		return lostList;
	}
}
