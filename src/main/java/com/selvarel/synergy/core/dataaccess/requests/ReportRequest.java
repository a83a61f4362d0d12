/*
 * Fetches report settings by POSTing a GetSettings_Process message to the action REST service. The
 * constructor flag useAccountCard picks which settings key the JSON body names. fetchReport sends
 * the body with executePostWithCredentials and parses the reply as a SettingListData list.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.setting.SettingListData;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;

public class ReportRequest extends BaseRequest {

	/**
	 * False unless the two-argument constructor sets it, so the one-argument constructor always
	 * asks for the main menu settings.
	 */
	private boolean useAccountCard;

	public ReportRequest(IBaseParent parent) {

		super(SettingListData.class, parent.getContext());
	}

	public ReportRequest(IBaseParent parent, boolean useAccountCard) {

		super(SettingListData.class, parent.getContext());
		this.useAccountCard = useAccountCard;
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {

		return fetchReport();
	}

	public SettingListData fetchReport() throws IOException {

		GenericUrl url;
		String serviceUrl = getSettings().getSynergyURL();
		SettingListData reportLinks = null;

		// An empty service URL means no POST and a null result.
		if (!serviceUrl.isEmpty()) {

			String json;

			// Both bodies use Module System and differ only in the Settings value,
			// MobileReportCRMAppMainMenu or MobileReportAccountCard.
			if (!useAccountCard) {
				json =
								"{\n"
								+ "    \"InputMessage\" : "
								+ "    {\n"
								+ "        \"Module\" : \"System\",\n"
								+ "        \"Settings\" : \"MobileReportCRMAppMainMenu\"\n"
								+ "    }\n" + "}";
			} else {
				json =
								"{\n"
								+ "    \"InputMessage\" : "
								+ "    {\n"
								+ "        \"Module\" : \"System\",\n"
								+ "        \"Settings\" : \"MobileReportAccountCard\"\n"
								+ "    }\n" + "}";
			}

			// This is an action endpoint, not an entity query, so it takes a POST body instead of
			// OData parameters.
			String methodUrl = "/services/exact.action.REST.svc/GetSettings_Process";

			url = new GenericUrl(serviceUrl + methodUrl);
			// Unlike the GET-based requests, this call goes through the credentialed POST helper.
			HttpResponse response = executePostWithCredentials(url, json);

			reportLinks =
							(SettingListData) parseListResponse(response.getEntity().getContent());
		}

		return reportLinks;
	}
}
