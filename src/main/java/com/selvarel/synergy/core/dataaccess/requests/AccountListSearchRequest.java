/*
 * Builds and runs an account search against the MobileAccount REST entity and returns one page of
 * AccountListData. Callers configure the search through the setters before it runs. The OData
 * filter is built in layers: a fixed clause on customer type and social link, then an optional
 * account-manager clause, an optional name match, and an optional blocked-status clause. Paging
 * appends the inherited nextPageToken only when isNext is set.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.account.AccountListData;
import com.selvarel.synergy.core.helpers.Utilities;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class AccountListSearchRequest extends BaseRequest {
    private String searchString;
    private String resourceID;
    private boolean excludeBlocked;
    /**
     * Boxed, and unboxed when the filter is built, so setAllSearch must be called before the
     * request runs.
     */
    private Boolean allSearch;
    private IBaseParent parent;
    private boolean isNext;

    public AccountListSearchRequest(IBaseParent parent) {
        super(AccountListData.class, parent.getContext());

        this.parent = parent;
    }

    public AccountListData fetchAccountList() throws IOException {
        AccountListData result;
        String url = getSettings().getSynergyURL();

        if (url.isEmpty()) {
            result = null;
        } else {
            String serviceUrl = String.format("/services/exact.entity.REST.svc/MobileAccount/?$top=%d &$select=ID,AccountName,CustomerType,ContactFullName,MailingCity,CustomerTypeDescription,PersonID,MainSocialType,MainSocialLink",
				parent.getResources().getInteger(R.integer.page_size));

            String baseFilter = "";

            String searchStringFilter = "";

            // When allSearch is false and a resource ID is given, results are limited to that
            // account manager; for example, resourceID 42 adds " and AccountManagerID eq 42". Each
            // added clause starts with " and " so that it can follow the fixed conditions.
            if (!allSearch && !resourceID.equalsIgnoreCase("")) {
                baseFilter = baseFilter.concat(String.format(" and AccountManagerID eq %s", resourceID));
            }

            if (Utilities.isNullOrEmpty(searchString)) {
                searchStringFilter = baseFilter;
            } else {
                // Single quotes are doubled to stay inside the OData string literal
                searchStringFilter = baseFilter.concat(String.format(" and substringof('%s',AccountName) eq true", URLEncoder.encode(searchString.replace("'", "''"), "UTF-8")));
            }

            // The manager and name clauses go inside the parentheses after the fixed conditions.
            // The blocked and status clause added for excludeBlocked is appended after the closing
            // parenthesis.
            String filter = String.format("&$filter=(CustomerType ne 'E' and EnableMainSocial eq true %s )", searchStringFilter);

            if (excludeBlocked) {
                filter = filter.concat(" and Blocked eq false and CustomerStatus ne 'E' ");
            }
            serviceUrl = serviceUrl.concat(filter);

            // The skip token is sent only for a follow-up page, so a search with isNext false
            // starts from the first page even if a token is still held.
            if(isNext && !Utilities.isNullOrEmpty(nextPageToken)) {
                serviceUrl = serviceUrl.concat(String.format("&$skiptoken=%s",nextPageToken));
            }

            HttpResponse httpResponse = executeGet(new GenericUrl(url + serviceUrl));
            HttpEntity entity = httpResponse.getEntity();
            InputStream stream = entity.getContent();
            result = (AccountListData) parseListResponse(stream);
        }

        return result;
    }

    public void setAllSearch(Boolean allSearch) {
        this.allSearch = allSearch;
    }
    public void setExcludeBlocked(boolean excludeBlocked) {
        this.excludeBlocked = excludeBlocked;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchAccountList();
    }
    public void setIsNext(boolean isNext) {
        this.isNext = isNext;
    }
    public void setResourceID(String resourceID) {
        this.resourceID = resourceID;
    }
    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }
}
