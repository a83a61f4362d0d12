/*
 * Fetches the full list of titles from the Title entity with an unfiltered GET and parses it as a
 * TitleListData list. loadDataFromNetwork delegates to fetchTitleList, which returns null when no
 * server URL is stored.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.contact.TitleListData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

public class TitleListRequest extends BaseRequest {
	private IBaseParent parent;

	public TitleListRequest(IBaseParent parent) {
		super(TitleListData.class, parent.getContext());
		this.parent = parent;
	}

	public TitleListData fetchTitleList() throws IOException {
		TitleListData titleListData = null;

		String synergyUrl = getSettings().getSynergyURL();

		if (synergyUrl.isEmpty()) {
            return null;
        }

		// No filter, ordering or field selection is added to the query.
		String url = "/services/exact.entity.REST.svc/Title";

        // execute the get request to get the data inside a HttpResponse
        HttpResponse response = executeGet(new GenericUrl(synergyUrl + url));

        // get the content as a stream
        InputStream contentStream = response.getEntity().getContent();

        // Uses parseListResponse, like the other collection fetches in this package.
        titleListData = (TitleListData)parseListResponse(contentStream);

		return titleListData;
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {
        return fetchTitleList();
	}
}
