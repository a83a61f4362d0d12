/*
 * Creates a document on the server: the CreateDocumentData passed in is serialised to JSON, POSTed
 * with credentials, and the reply is parsed as DocumentData. The base class is given
 * DocumentData.class, the type of the reply, while the field holds the CreateDocumentData to send.
 * Null comes back when no server URL is stored.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.document.CreateDocumentData;
import com.selvarel.synergy.core.dataaccess.datamodel.document.DocumentData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

public class SaveDocumentRequest extends BaseRequest {

	private CreateDocumentData document;
	
	public SaveDocumentRequest(IBaseParent parent, CreateDocumentData document) {
		super(DocumentData.class, parent.getContext());
		this.document = document;
	}
	
    public DocumentData saveDocument() throws IOException {
		DocumentData data = null;

		String synergyUrl = getSettings().getSynergyURL();

		// An empty server URL skips the POST and returns null.
		if (synergyUrl.isEmpty()) {
            return data;
        }

		String url = "/services/exact.entity.rest.svc/Document";
		String body = toJsonString(document);

        // execute the post request to get the data inside a HttpResponse
        HttpResponse response = executePostWithCredentials(new GenericUrl(synergyUrl + url), body);

        // get the content as a stream
        InputStream contentStream = response.getEntity().getContent();

        data = (DocumentData)parseResponse(contentStream);
		return data;
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {
		return saveDocument();
	}
}
