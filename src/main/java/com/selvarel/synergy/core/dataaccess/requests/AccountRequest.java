package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.account.AccountData;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Loads a single account by its guid, choosing the entity by server version.
 */
public class AccountRequest extends BaseRequest {

    private String accountId;

    /**
     * Create the request object for an account.
     * 
     * @param parent
     *            Parent object that is used to get the Context.
     * @param accountId
     *            Id of the account that needs to be loaded.
     */
    public AccountRequest(IBaseParent parent, String accountId) {
        super(AccountData.class, parent.getContext());
        this.accountId = accountId;
    }

    /**
     * Sends the request and parses the result.
     * 
     * @return The account that was requested.
     * @throws IOException
     */
    public AccountData fetchAccount() throws IOException {
        AccountData result;
        String url = getSettings().getSynergyURL();

        // Without a server URL nothing is sent and null is returned.
        if (url.isEmpty()) {
            result = null;
        } else {
            String serviceUrl;
           // The version is compared as a double. Example: 252.7 and 253.2 use MobileAccount,
           // while 252.6, 253.0 and 253.1 use Account.
           double version = ApplicationInfoProvider.getInstance().getServerInfo().getFullVersion();
           // These server versions are queried through the MobileAccount entity
           if( (version > 252.6) && (version < 253.0) || (version > 253.1)) {
                serviceUrl = String.format("/services/exact.entity.REST.svc/MobileAccount(guid'%s')",
                        accountId);
            } else {
                serviceUrl = String.format("/services/exact.entity.REST.svc/Account(guid'%s')",
                        accountId);
            }

            // $select=* requests every column of the entity.
            serviceUrl = serviceUrl.concat("/?$select=*");
            HttpResponse httpResponse = executeGet(new GenericUrl(url + serviceUrl));
            HttpEntity entity = httpResponse.getEntity();
            InputStream stream = entity.getContent();
            result = (AccountData) parseResponse(stream);
        }

        return result;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchAccount();
    }
}
