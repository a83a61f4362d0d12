/*
 * Fetches a translation term list by POSTing the caller-supplied requestBody to
 * GetTermsList_Process and parsing the reply as a TranslationListData list. requestBody is a
 * public field that must be set before loading, since it is posted exactly as given. An empty
 * server URL returns null without a request.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.TranslationListData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

public class TranslationRequest extends BaseRequest {
    public String requestBody;
    public String languageCode;

	public TranslationRequest(IBaseParent parent) {
		super(TranslationListData.class, parent.getContext());
	}
	
	public TranslationListData fetchTranslations() throws IOException {
		TranslationListData translationList = null;
		String synergyUrl = getSettings().getSynergyURL();
        if (synergyUrl.isEmpty()) {
            return null;
        }
        // The body is not built here, so the shape of its InputMessage is up to whoever sets
        // requestBody.
        String url = "/services/exact.action.rest.svc/GetTermsList_Process";

        // execute the post request to get the data inside a HttpResponse
        HttpResponse response = executePostWithCredentials(new GenericUrl(synergyUrl + url), requestBody);

        // get the content as a stream
        InputStream contentStream = response.getEntity().getContent();

        translationList = (TranslationListData) parseListResponse(contentStream);

		return translationList;
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {
		return fetchTranslations();
	}
}
