/*
 * Loads contact persons for an account or for an opportunity, paging through the skip token kept
 * in the base class. Call setAccountID or setOpportunityID, plus setIsNext for a follow-up page,
 * before the request runs. The account query is limited by R.integer.page_size, ordered by
 * FullName, and keeps only active contacts with main social enabled. The opportunity query asks
 * for OpportunityContact rows of type 'A'.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.contact.ContactListData;
import com.selvarel.synergy.core.helpers.Utilities;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class ContactListRequest extends BaseRequest {

    private IBaseParent parent;
    private String accountId;
    private String opportunityId;
    private boolean hasNext;

    public ContactListRequest(IBaseParent parent) {
        super(ContactListData.class, parent.getContext());
        this.parent = parent;
    }

    public ContactListData load() throws IOException {
        GenericUrl url;
        ContactListData result = null;
        HttpResponse response;
        String synergyURL = getSettings().getSynergyURL();
        if (!synergyURL.isEmpty()) {
            String urlPartStart = "";
            String query = "";
            if (!Utilities.isNullOrEmpty(accountId)) {
                // The $top value comes from the same page_size resource that BrowserRequest sends
                // as BatchSize.
                urlPartStart = String.format("/services/exact.entity.REST.svc/ContactPerson/?$top=%d&$select=ContactID,FullName,AccountName,JobDescription,MainContact,PersonID,MainSocialLink,MainSocialType&$orderby=FullName",
                        parent.getResources().getInteger(R.integer.page_size));
                query = String.format("&$filter=Active eq true and EnableMainSocial eq true and AccountID eq guid'%s'", accountId);
            }
            if (!Utilities.isNullOrEmpty(opportunityId)) {
                // opportunityId is inserted without quotes or a guid prefix, unlike the account ID
                // above.
                urlPartStart = String.format("/services/exact.entity.REST.svc/OpportunityContact/?$filter=OpportunityID eq %s and Type eq 'A'", opportunityId);
            }
            query = urlPartStart.concat(query);

            // A next page is requested only when setIsNext(true) was called and an earlier
            // parseListResponse on this same object stored a token; the token is then appended as
            // $skiptoken.
            if (hasNext && !Utilities.isNullOrEmpty(nextPageToken)) {
                query = query.concat(String.format("&$skiptoken=%s", nextPageToken));
            }
            url = new GenericUrl(synergyURL + query);

            response = executeGet(url);
            result = (ContactListData) parseListResponse(response.getEntity().getContent());
        }
        return result;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return load();
    }

    public void setAccountID(String accountId) {
        this.accountId = accountId;
    }

    public void setIsNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setOpportunityID(String opportunityId) {
        this.opportunityId = opportunityId;
    }
}
