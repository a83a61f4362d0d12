/*
 * Loads one page of RecentDocumentList. The page size comes from the page_size resource through
 * the stored parent, and the inherited nextPageToken adds a skiptoken for later pages; the reply
 * is parsed as a DocumentListData list.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.document.DocumentListData;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;

public class RecentDocumentListRequest extends BaseRequest {

	private IBaseParent parent;

	public RecentDocumentListRequest(IBaseParent parent) {

		super(DocumentListData.class, parent.getContext());
		this.parent = parent;
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {

		return fetchRecentDocuments();
	}

	public DocumentListData fetchRecentDocuments() throws IOException {

		GenericUrl url;
		String serviceUrl = getSettings().getSynergyURL();

		DocumentListData documentList = null;

		// With an empty service URL nothing is fetched and null is returned.
		if (!serviceUrl.isEmpty()) {

			String methodUrl =
			"/services/exact.entity.REST.svc/RecentDocumentList/?$top=%d";

			// A skiptoken is added only for a non-empty token, so the first request sends just
			// $top.
			if (nextPageToken != null && !nextPageToken.isEmpty()) {
				methodUrl += "&$skiptoken=%s";
			}

			// The token is always passed, but String.format ignores it when the path has no second
			// placeholder; page_size 25 and token "x" give "?$top=25&$skiptoken=x".
			methodUrl = String.format(
							methodUrl,
							parent.getResources().getInteger(
											R.integer.page_size),
							nextPageToken);

			url = new GenericUrl(serviceUrl + methodUrl);
			HttpResponse response = executeGet(url);

			documentList =
							(DocumentListData) parseListResponse(response.getEntity().getContent());
		}

		return documentList;
	}
}
