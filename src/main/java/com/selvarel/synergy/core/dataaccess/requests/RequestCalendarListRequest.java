/*
 * Loads calendar-mode requests starting after a given date, one page long. The constructor keeps
 * the parent, used for the page_size resource, and the start date. fetchCalendarRequests formats
 * the date with Utilities.toIsoDateTime, builds a filtered and sorted OData query on
 * RequestSearchList and parses the reply as RequestSearchListData.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.request.RequestSearchListData;
import com.selvarel.synergy.core.helpers.Utilities;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.util.Date;

public class RequestCalendarListRequest extends BaseRequest {

	private IBaseParent parent;
	private Date startDate;

	public RequestCalendarListRequest(IBaseParent parent, Date startDate){
		super(RequestSearchListData.class, parent.getContext());
		this.parent = parent;
		this.startDate = startDate;
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {
		return fetchCalendarRequests();
	}

	public RequestSearchListData fetchCalendarRequests() throws IOException {
		GenericUrl url;
		String serviceUrl = getSettings().getSynergyURL();

		RequestSearchListData requestList = null;

		// With an empty service URL no request is made and null is returned.
		if (!serviceUrl.isEmpty()) {
			// The formatted value is placed inside a DateTime'...' literal in the filter.
			String strStartDate = Utilities.toIsoDateTime(startDate, true);
			// "gt" is strict, so a request starting exactly at startDate is left out; rows are
			// ordered by StartDate.
			String methodUrl = "/services/exact.entity.REST.svc/RequestSearchList/"
					+ "?$top=%d"
					+ "&$filter=(StartDate gt DateTime'%s' and CalendarMode eq true)"
					+ "&$orderby=StartDate";

			// No skiptoken is ever added, so only the first page after startDate is returned.
			methodUrl = String.format(methodUrl,
					parent.getResources().getInteger(R.integer.page_size),
					strStartDate);

			url = new GenericUrl(serviceUrl + methodUrl);
			HttpResponse response = executeGet(url);

			requestList = (RequestSearchListData) parseListResponse((response.getEntity().getContent()));
		}

		return requestList;
	}
}
