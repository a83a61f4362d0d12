/*
 * Fetches the list of request types from the server URL stored in settings, optionally narrowed by
 * a mode and sorted by main type description, then type description. fetchRequestTypeList builds
 * the query string, runs a GET and hands the response body to parseListResponse.
 * loadDataFromNetwork only delegates to it.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.requestType.RequestTypeListData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

public class RequestTypeListRequest extends BaseRequest {
	/**
	 * Selects the filter: 1 adds the CalendarMode filter, 2 adds the GetPSANonProjectHours filter,
	 * and any other value adds none.
	 */
	private int mode;
	
	public RequestTypeListRequest(IBaseParent parent, int mode) {
		super(RequestTypeListData.class, parent.getContext());
		this.mode = mode;
	}
	
	public RequestTypeListData fetchRequestTypeList() throws IOException {
		RequestTypeListData requestTypeListData = null;
		String synergyUrl = getSettings().getSynergyURL();

		// With no server URL stored, the method returns null without any network call.
		if (synergyUrl.isEmpty()) {
		    return requestTypeListData;
		}

        String url = "/services/exact.entity.REST.svc/RequestTypeList/?";
        
        // Each filter clause ends in '&' so the $orderby option can follow. Mode 1 gives
        // ?$filter=CalendarMode eq true&$orderby=..., while mode 0 gives ?$orderby=... directly.
        switch(mode) {
            case 1:
                url += "$filter=CalendarMode eq true&";
                break;
            case 2: 
                url += "$filter=GetPSANonProjectHours eq true&";
                break;
        }

		// build full resource location
		url += "$orderby=RequestMainTypeDescription,RequestTypeDescription";

		// execute the get request to get the data inside a HttpResponse
        HttpResponse response = executeGet(new GenericUrl(synergyUrl + url));

        // get the content as a stream
        InputStream contentStream = response.getEntity().getContent();

        requestTypeListData = (RequestTypeListData)parseListResponse(contentStream);

		return requestTypeListData;
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {
		return fetchRequestTypeList();
	}
}
