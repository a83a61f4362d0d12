/*
 * Loads a workflow request from the requestflow service: an existing one by id, or a new blank one
 * for a request type. Each constructor sets only one of the two parameters, and fetchRequest picks
 * the endpoint and JSON body from which was set, then POSTs with credentials and parses the reply
 * as a single RequestData.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.request.RequestData;
import com.selvarel.synergy.core.helpers.Utilities;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;

public class RequestRequest extends BaseRequest {

	// parameters
	private String requestId;
	/**
	 * Stays 0 when the id constructor is used; read only when no id is present.
	 */
	private int requestType;

	public RequestRequest(IBaseParent parent, int requestType) {

		super(RequestData.class, parent.getContext());
		this.requestType = requestType;
	}

	public RequestRequest(IBaseParent parent, String requestId) {

		super(RequestData.class, parent.getContext());
		this.requestId = requestId;
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {
		return fetchRequest();
	}

	public RequestData fetchRequest() throws IOException {
		GenericUrl url;
		String serviceUrl = getSettings().getSynergyURL();

		RequestData request = null;

		// An empty service URL returns null and sends nothing.
		if (!serviceUrl.isEmpty()) {
			String methodUrl = "/services/exact.requestflow.rest.svc/";
			String json;

			// A non-empty requestId wins, so the id constructor always leads to RetrieveAll and
			// the type constructor to OpenNew.
			if (!Utilities.isNullOrEmpty(requestId)) {
				methodUrl += "RetrieveAll";
				json = String.format("{ 'InputMessage':{ 'RequestID':'%s' } }", requestId);
			} else {
				methodUrl += "OpenNew";
				// %s on an int yields its decimal text, so type 5 gives { 'InputMessage':{
				// 'RequestType':'5' } }.
				json = String.format("{ 'InputMessage':{ 'RequestType':'%s' } }", requestType);
			}

			url = new GenericUrl(serviceUrl + methodUrl);
			HttpResponse response = executePostWithCredentials(url, json);

			request = (RequestData) parseResponse(response.getEntity().getContent());
		}

		return request;
	}
}
