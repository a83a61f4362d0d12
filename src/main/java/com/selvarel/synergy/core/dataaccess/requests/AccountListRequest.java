/*
 * Fetches one page of recent accounts that have their main social link enabled from the
 * RecentAccountList REST entity and parses it into AccountListData. The base URL comes from the
 * settings, and an empty URL returns null without any network call. Paging uses the inherited
 * nextPageToken: when it is set, it is sent as $skiptoken to continue after the previous page.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.account.AccountListData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class AccountListRequest extends BaseRequest {

    private IBaseParent parent;

    public AccountListRequest(IBaseParent parent) {
        super(AccountListData.class, parent.getContext());
        this.parent = parent;
    }

    public AccountListData fetchAccountList() throws IOException {
        AccountListData result;
        String url = getSettings().getSynergyURL();

        if (url.isEmpty()) {
            result = null;
        } else {

            String serviceUrl;
            // A null or empty token asks for the first page. Both branches send the same $top,
            // taken from the page_size integer resource, and the same filter.
            if (nextPageToken != null && !nextPageToken.isEmpty()) {
                serviceUrl = String.format("/services/exact.entity.REST.svc/RecentAccountList/?$top=%d&$filter=EnableMainSocial eq true&$skiptoken=%s",
                        parent.getResources().getInteger(R.integer.page_size),nextPageToken);
            } else {
                serviceUrl = String.format("/services/exact.entity.REST.svc/RecentAccountList/?$top=%d&$filter=EnableMainSocial eq true",
                        parent.getResources().getInteger(R.integer.page_size));
            }

            HttpResponse httpResponse = executeGet(new GenericUrl(url + serviceUrl));
            HttpEntity entity = httpResponse.getEntity();
            InputStream stream = entity.getContent();
            result = (AccountListData) parseListResponse(stream);
        }

        return result;
    }

    /**
     * Entry point for the inherited request machinery; it returns exactly what fetchAccountList
     * returns, including null for an empty server URL.
     */
    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchAccountList();
    }

}
