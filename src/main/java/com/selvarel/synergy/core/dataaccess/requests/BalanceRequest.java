/*
 * Asks the server to run the year-end balance process and parses the reply into BalanceData.
 * Unlike the other requests here, it posts with credentials and does not check for an empty server
 * URL first.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.BalanceData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class BalanceRequest extends BaseRequest {
	
	public BalanceData fetchBalance() throws IOException {

		String url = getSettings().getSynergyURL();

		// The action name in the path selects the process, and the body passes an empty
		// InputMessage object.
		HttpResponse httpResponse = executePostWithCredentials(new GenericUrl(url + "/services/exact.action.rest.svc/GetYearEndBalance_Process"),"{'InputMessage':{}}");
		HttpEntity entity = httpResponse.getEntity();
		InputStream stream = entity.getContent();
		BalanceData result = (BalanceData) parseResponse(stream);

		return result;
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {
		return fetchBalance();
	}

	public BalanceRequest(IBaseParent parent) {
		super(BalanceData.class, parent.getContext());
	}
}
