/*
 * Fetches the links of one person by id. The constructor stores the id, loadDataFromNetwork
 * delegates to fetchPersonLinks, and that method filters PersonLinksList by PersonID and parses
 * the reply as a PersonLinksData list.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.employee.PersonLinksData;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;

public class PersonLinksRequest extends BaseRequest {

	private String personId;

	public PersonLinksRequest(IBaseParent parent, String personId) {

		super(PersonLinksData.class, parent.getContext());
		this.personId = personId;
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {

		return fetchPersonLinks();
	}

	public PersonLinksData fetchPersonLinks() throws IOException {

		GenericUrl url;
		String serviceUrl = getSettings().getSynergyURL();

		PersonLinksData linkData = null;

		// An empty service URL yields null and no request.
		if (!serviceUrl.isEmpty()) {

			// The id is wrapped in a guid'...' literal, so it must be GUID text; an id "1234-..."
			// becomes PersonID eq guid'1234-...'.
			String methodUrl = "/services/exact.entity.REST.svc/PersonLinksList/?$filter=(PersonID eq guid'%s')";
			methodUrl = String.format(methodUrl, personId);

			url = new GenericUrl(serviceUrl + methodUrl);
			HttpResponse response = executeGet(url);

			linkData = (PersonLinksData) parseListResponse(response.getEntity().getContent());
		}

		return linkData;
	}
}
