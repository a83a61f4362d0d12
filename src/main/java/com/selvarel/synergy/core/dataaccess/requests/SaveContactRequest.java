/*
 * Creates a contact person on the server by POSTing the given ContactData as JSON with
 * credentials, and returns the parsed reply as ContactData. saveContact returns null without a
 * request when no server URL is stored. loadDataFromNetwork delegates to it.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.contact.ContactData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

public class SaveContactRequest extends BaseRequest {
	
	private ContactData contact;
	
	public SaveContactRequest(IBaseParent parent, ContactData contact) {
		super(ContactData.class, parent.getContext());
		this.contact = contact;
	}
	
    public ContactData saveContact() throws IOException {
		ContactData data = null;

		String synergyUrl = getSettings().getSynergyURL();

		if (synergyUrl.isEmpty()) {
            return data;
        }

		String url = "/services/exact.entity.rest.svc/ContactPerson";
		// The contact is serialised by toJsonString from the base class and posted as the body.
		String body = toJsonString(contact);

        // execute the post request to get the data inside a HttpResponse
        HttpResponse response = executePostWithCredentials(new GenericUrl(synergyUrl + url), body);

        // get the content as a stream
        InputStream contentStream = response.getEntity().getContent();

        // The reply is parsed as a single entity, not a list.
        data = (ContactData)parseResponse(contentStream);
		return data;
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {
		return saveContact();
	}
}
