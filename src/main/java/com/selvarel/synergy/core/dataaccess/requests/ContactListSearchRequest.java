/*
 * Builds a paged query on the ContactPerson entity and returns the parsed ContactListData. Callers
 * first set the search text, resource ID, paging flag and all-search flag, or call
 * createErrorModel to narrow the list to one account. loadDataFromNetwork then runs
 * fetchContactList, which reads those fields and the inherited nextPageToken. The filter starts
 * with the Active and EnableMainSocial conditions. It adds at most one of the account-manager or
 * account conditions, then an optional name search.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.contact.ContactListData;
import com.selvarel.synergy.core.helpers.Utilities;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.net.URLEncoder;
import java.io.IOException;

public class ContactListSearchRequest extends BaseRequest
{
    // Members
    private IBaseParent parent;
    private String      searchString;
    private boolean     isNext;
    private String      resourceId;
    private boolean     allSearch;
    private String      accountId;
    private boolean     accountFilter;
    
    // Construction
    public ContactListSearchRequest(IBaseParent parent)
    {
        super(ContactListData.class, parent.getContext());
        
        this.parent = parent;
    }
    
    // Properties
    public void setSearchString(String searchString)
    {
        this.searchString = searchString;
    }
    
    public void setIsNext(boolean next)
    {
        this.isNext = next;
    }
    
    public void setResourceID(String resId)
    {
        this.resourceId = resId;
    }
    
    public void setAllSearch(Boolean search)
    {
        this.allSearch = search;
    }
    
    // Functions
    public void createErrorModel(String id)
    {
        // Setting allSearch to true makes the account-manager branch fail, so the account branch
        // can apply. accountFilter turns that branch on, and accountId supplies the GUID it
        // compares against.
        accountFilter = true;
        allSearch = true;
        accountId = id;
    }
    
    public ContactListData fetchContactList() throws IOException
    {

        String synergyURL = this.getSettings().getSynergyURL();
        if (synergyURL.isEmpty())
        {
            return null;
        }

        // The integer resource page_size sets how many contacts one page asks for through $top.
        int top = parent.getResources().getInteger(R.integer.page_size);
        String url;
		url = String.format("/services/exact.entity.REST.svc/ContactPerson/?$top=%d" + // Top 
                            "&$select=ContactID,FullName,AccountName,JobDescription,PersonID",
				                top);
        String accountManager = "";
        // The account-manager branch wins over the account branch. For example, with allSearch
        // false and resourceId "42", the filter gains " and AccountManagerID eq 42" and any
        // accountId is ignored.
        if (!allSearch && !this.resourceId.equalsIgnoreCase(""))
        {
            accountManager = accountManager.concat(String.format(" and AccountManagerID eq %s", resourceId));
        }
        else if (accountFilter && !Utilities.isNullOrEmpty(accountId))
        {
            accountManager = accountManager.concat(String.format(" and AccountID eq guid'%s' ", accountId));
        }
        if (!Utilities.isNullOrEmpty(searchString))
        {
            // Single quotes are doubled for the OData string literal before URL-encoding. So
            // O'Neil becomes O''Neil, which encodes to O%27%27Neil.
            accountManager = accountManager.concat(String.format(" and substringof('%s',FullName) eq true", URLEncoder.encode(searchString.replace("'", "''"), "UTF-8")));
        }

        // Each optional condition above begins with " and ", so it chains onto this fixed base
        // filter in the order it was added.
        url = url.concat(String.format("&$filter=Active eq true and EnableMainSocial eq true %s", accountManager));

        // The skiptoken is appended only when the caller asked for the next page and a token is
        // held. Otherwise the first page is fetched again.
        if (this.isNext && !Utilities.isNullOrEmpty(nextPageToken))
        {
            url = url.concat(String.format("&$skiptoken=%s", nextPageToken));
        }

        GenericUrl genericUrl = new GenericUrl(synergyURL + url);
        HttpResponse response = executeGet(genericUrl);
        ContactListData data = (ContactListData)this.parseListResponse(response.getEntity().getContent());
        return data;
    }
    
    @Override
    public Object loadDataFromNetwork() throws IOException
    {
        return fetchContactList();
    }
}
