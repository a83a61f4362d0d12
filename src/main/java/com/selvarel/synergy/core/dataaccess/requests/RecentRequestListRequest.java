/*
 * Loads the RecentRequestList from the entity service in a single call and parses it as
 * RequestListData; loadDataFromNetwork delegates to fetchRecentRequests.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.request.RequestListData;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;

public class RecentRequestListRequest extends BaseRequest {

	public RecentRequestListRequest(IBaseParent parent) {

		super(RequestListData.class, parent.getContext());
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {

		return fetchRecentRequests();
	}

	public RequestListData fetchRecentRequests() throws IOException {

		GenericUrl url;
		String serviceUrl = getSettings().getSynergyURL();

		RequestListData requestList = null;

		// An empty service URL returns null without a request.
		if (!serviceUrl.isEmpty()) {

			// The limit is fixed at 100 rather than taken from page_size, and no skiptoken is
			// sent, so only the first 100 entries are ever returned.
			String methodUrl = "/services/exact.entity.REST.svc/RecentRequestList/?$top=100";

			url = new GenericUrl(serviceUrl + methodUrl);
			HttpResponse response = executeGet(url);

			requestList =
							(RequestListData) parseListResponse(response.getEntity().getContent());
		}

		return requestList;
	}
}
