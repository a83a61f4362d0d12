/*
 * Loads the full list of OpportunityReason entries, sorted by Description, into the same
 * OpportunityLostListData type used for opportunity accounts; loadDataFromNetwork simply delegates
 * to fetchLostReasons.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.opportunity.OpportunityLostListData;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;

public class OpportunityLostReasonRequest extends BaseRequest {

	public OpportunityLostReasonRequest(IBaseParent parent) {

		super(OpportunityLostListData.class, parent.getContext());
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {
		return fetchLostReasons();
	}

	public OpportunityLostListData fetchLostReasons() throws IOException {
		GenericUrl url;
		String serviceUrl = getSettings().getSynergyURL();

		OpportunityLostListData lostList = null;

		// An empty service URL means nothing is fetched and null is returned.
		if (!serviceUrl.isEmpty()) {
			String methodUrl = "/services/exact.entity.REST.svc/OpportunityReason/";

			// No filter is applied, so every reason the service returns is included, ordered by
			// Description.
			methodUrl = methodUrl + "?$orderby=Description";

			methodUrl = serviceUrl + methodUrl;

			url = new GenericUrl(methodUrl);
			HttpResponse response = executeGet(url);

			lostList = (OpportunityLostListData) parseListResponse(response.getEntity().getContent());
		}

		return lostList;
	}
}
