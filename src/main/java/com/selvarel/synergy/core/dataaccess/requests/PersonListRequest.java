/*
 * Loads one page of RecentPeopleList. The page size comes from the page_size integer resource
 * through the stored parent, and the inherited nextPageToken, when present, selects the following
 * page. The reply is parsed as a PersonListData list.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.employee.PersonListData;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;

public class PersonListRequest extends BaseRequest {

	private IBaseParent parent;

	public PersonListRequest(IBaseParent parent) {

		super(PersonListData.class, parent.getContext());
		this.parent = parent;
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {

		return fetchPersonList();
	}

	public PersonListData fetchPersonList() throws IOException {

		GenericUrl url;
		String serviceUrl = getSettings().getSynergyURL();

		PersonListData personList = null;

		// If the service URL is empty the method returns null without contacting the server.
		if (!serviceUrl.isEmpty()) {

			String methodUrl =
			"/services/exact.entity.REST.svc/RecentPeopleList/?$top=%d";

			// The skiptoken placeholder is added only for a non-empty token, so the first page
			// carries just $top.
			if (nextPageToken != null && !nextPageToken.isEmpty()) {
				methodUrl += "&$skiptoken=%s";
			}

			// Both values are always passed; when no skiptoken placeholder exists String.format
			// ignores the extra token argument. With page_size 25 and token "abc" the path ends
			// "?$top=25&$skiptoken=abc".
			methodUrl = String.format(
							methodUrl,
							parent.getResources().getInteger(
											R.integer.page_size),
							nextPageToken);

			url = new GenericUrl(serviceUrl + methodUrl);
			HttpResponse response = executeGet(url);

			personList =
							(PersonListData) parseListResponse(response.getEntity().getContent());
		}

		return personList;
	}
}
