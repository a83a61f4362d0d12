/*
 * Loads up to ten recently used request types. The constructor fixes calendarMode, which decides
 * the filter, and loadDataFromNetwork calls fetchRecentlyUsedRequestTypes, which sends the GET and
 * parses the reply as a RecentlyUsedRequestTypeListData list.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.requestType.RecentlyUsedRequestTypeListData;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;

public class RecentlyUsedRequestTypeRequest extends BaseRequest {

	// parameters
	private boolean calendarMode;

	/**
	 * calendarMode cannot be changed after construction, so each mode needs its own instance.
	 */
	public RecentlyUsedRequestTypeRequest(IBaseParent parent, boolean calendarMode) {

		super(RecentlyUsedRequestTypeListData.class, parent.getContext());
		this.calendarMode = calendarMode;
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {

		return fetchRecentlyUsedRequestTypes();
	}

	public RecentlyUsedRequestTypeListData fetchRecentlyUsedRequestTypes() throws IOException {

		GenericUrl url;
		String serviceUrl = getSettings().getSynergyURL();

		RecentlyUsedRequestTypeListData recRequestTypeList = null;

		// With an empty service URL the method returns null and sends nothing.
		if (!serviceUrl.isEmpty()) {
			String methodUrl = "/services/exact.entity.REST.svc/RecentlyUsedRequestTypes/";
			// The limit is a fixed 10, not the page_size resource, and there is no paging.
			methodUrl += "?$top=10";

			// Both branches keep Translate eq true; calendar mode only adds CalendarMode eq true,
			// giving (CalendarMode eq true and Translate eq true).
			if (calendarMode) {
				methodUrl += "&$filter=(CalendarMode eq true and Translate eq true)";
			} else {
				methodUrl += "&$filter=Translate eq true";
			}

			methodUrl = serviceUrl + methodUrl;

			url = new GenericUrl(methodUrl);
			HttpResponse response = executeGet(url);

			recRequestTypeList =
							(RecentlyUsedRequestTypeListData) parseListResponse(response.getEntity().getContent());
		}

		return recRequestTypeList;
	}
}
