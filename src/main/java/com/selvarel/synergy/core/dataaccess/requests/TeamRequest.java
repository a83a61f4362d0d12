/*
 * Fetches the subordinates of one manager from SubordinatesList, filtered on the employee status
 * and type codes in the query, and parses the reply as a PersonListData list. managerId is a
 * public field that must be set before loading. An empty server URL returns null without a
 * request.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.employee.PersonListData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

public class TeamRequest extends BaseRequest {
	
	private IBaseParent parent;
	/**
	 * Inserted unquoted into the filter, so 12 gives Manager eq 12; if left unset it becomes
	 * Manager eq null.
	 */
	public String managerId;

	public TeamRequest(IBaseParent parent) {
		super(PersonListData.class, parent.getContext());
		this.parent = parent;
	}
	
    public PersonListData fetchTeam() throws IOException {
		PersonListData data = null;

		String synergyUrl = getSettings().getSynergyURL();

		if (synergyUrl.isEmpty()) {
            return data;
        }

		// Keeps only status 'A' and types E, C, T or S, written as literal codes in the filter.
		String url = String.format("/services/exact.entity.REST.svc/SubordinatesList/?$filter=Manager eq %s and employee_Status eq 'A' and (employee_Type eq 'E' or employee_Type eq 'C' or employee_Type eq 'T' or employee_Type eq 'S')", managerId);
	
        // execute the get request to get the data inside a HttpResponse
        HttpResponse response = executeGet(new GenericUrl(synergyUrl + url));

        // get the content as a stream
        InputStream contentStream = response.getEntity().getContent();

        data = (PersonListData)parseListResponse(contentStream);
		return data;
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {
		return fetchTeam();
	}
}
