/*
 * Loads one Resource record with contact and manager fields. The caller assigns the public
 * personId after construction, then loadDataFromNetwork calls fetchPerson, which addresses the
 * record by key and parses the reply as a single PersonData.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.employee.PersonData;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;

public class PersonRequest extends BaseRequest {

	/**
	 * The constructor does not set this, so it must be assigned before the request runs or the key
	 * becomes the text "null".
	 */
	public String personId;

	public PersonRequest(IBaseParent parent) {

		super(PersonData.class, parent.getContext());
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {

		return fetchPerson();
	}

	public PersonData fetchPerson() throws IOException {

		GenericUrl url;
		String serviceUrl = getSettings().getSynergyURL();

		PersonData person = null;

		// An empty service URL gives null and no request.
		if (!serviceUrl.isEmpty()) {

			String methodUrl =
			"/services/exact.entity.REST.svc/Resource(%s)/?$select=ID,FullName,JobTitleDescription,PhoneWork,PhoneWorkMobile,EmailWork,SubordinatesCount,ManagerID,ManagerFullName,ModifiedDate,Language";

			// The id sits unquoted inside the key parentheses, e.g. Resource(42), so it must
			// already be a valid key literal.
			methodUrl = String.format(methodUrl, personId);

			url = new GenericUrl(serviceUrl + methodUrl);
			HttpResponse response = executeGet(url);

			person = (PersonData) parseResponse(response.getEntity().getContent());
		}

		return person;
	}
}
