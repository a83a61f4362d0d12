/*
 * Asks the server for the count of unread workflow requests by POSTing an empty InputMessage to
 * GetUnreadRequestCount_Process. It parses the single-entity reply as UnreadWorkflowData.
 * loadDataFromNetwork delegates to fetchUnreadCount.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.UnreadWorkflowData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

public class UnreadWorkflowRequest extends BaseRequest {

	public UnreadWorkflowRequest(IBaseParent parent) {
		super(UnreadWorkflowData.class, parent.getContext());
	}

	public UnreadWorkflowData fetchUnreadCount() throws IOException {
		// There is no empty-URL check, so the POST is attempted whatever the stored URL holds.
		String synergyUrl = getSettings().getSynergyURL();

		// build full resource location
		String url = "/services/exact.action.rest.svc/GetUnreadRequestCount_Process";
		String body = "{'InputMessage':{}}";

        // execute the post request to get the data inside a HttpResponse
        HttpResponse response = executePostWithCredentials(new GenericUrl(synergyUrl + url), body);

        // get the content as a stream
        InputStream contentStream = response.getEntity().getContent();

        // Parsed with parseResponse as one object rather than with parseListResponse.
        return (UnreadWorkflowData)parseResponse(contentStream);

	}

	@Override
	public Object loadDataFromNetwork() throws IOException {
		return fetchUnreadCount();
	}
}
