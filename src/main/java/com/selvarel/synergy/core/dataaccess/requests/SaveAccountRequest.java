/*
 * Creates an account on the server by POSTing the given AccountData as JSON with credentials. It
 * chooses between two entity endpoints by the server version held in ApplicationInfoProvider. The
 * parsed reply is returned as AccountData, or null when no server URL is stored.
 * loadDataFromNetwork delegates to saveAccount.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.account.AccountData;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

public class SaveAccountRequest extends BaseRequest {
	
	private AccountData account;
	
	public SaveAccountRequest(IBaseParent parent, AccountData account) {
		super(AccountData.class, parent.getContext());
		this.account = account;
	}
	
    public AccountData saveAccount() throws IOException {
		AccountData data = null;

		String synergyUrl = getSettings().getSynergyURL();

		if (synergyUrl.isEmpty()) {
            return data;
        }

		// Server info must already be loaded, since getServerInfo() is dereferenced directly.
		double version = ApplicationInfoProvider.getInstance().getServerInfo().getFullVersion();
        // the endpoint depends on the server version
        boolean useOldCreateAccountApi = version > 252.6 && version < 253.0 || version > 253.1;
		String url = useOldCreateAccountApi ? "/services/exact.entity.REST.svc/MobileAccount" : "/services/exact.entity.REST.svc/Account";
		String body = toJsonString(account);

        // execute the post request to get the data inside a HttpResponse
        HttpResponse response = executePostWithCredentials(new GenericUrl(synergyUrl + url), body);

        // get the content as a stream
        InputStream contentStream = response.getEntity().getContent();

        data = (AccountData)parseResponse(contentStream);
		return data;
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {
		return saveAccount();
	}
}
