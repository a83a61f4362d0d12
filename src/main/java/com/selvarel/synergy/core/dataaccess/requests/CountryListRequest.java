/*
 * Loads the Country list ordered by description, optionally narrowed to descriptions containing a
 * search text. Both the parent and the search text are fixed at construction. fetchCountryList
 * builds the URL, sends a GET and parses the list reply into CountryListData, or returns null when
 * no server URL is set.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.account.CountryListData;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.net.URLEncoder;
import java.io.IOException;

public class CountryListRequest extends BaseRequest
{
    // Member variables
    private IBaseParent parent;
    private String searchString;
    
    public CountryListRequest(IBaseParent parent, String searchString)
    {
        super(CountryListData.class, parent.getContext());
        this.parent = parent;
        this.searchString = searchString;
    }
    
    public CountryListData fetchCountryList() throws IOException
    {
        String synergyURL = this.getSettings().getSynergyURL();
        if(synergyURL.isEmpty())
        {
            return null;
        }

        String url = "";
        // The search text must not be null, because isEmpty is called on it. An empty string
        // selects the whole ordered list.
        if(searchString.isEmpty())
        {
            url = "/services/exact.entity.REST.svc/Country/?$orderby=Description";
        }
        else
        {
            // Quotes are doubled and the text is then URL-encoded. For example, "d'Ivoire" becomes
            // "d''Ivoire" and then d%27%27Ivoire inside substringof.
            url = String.format("/services/exact.entity.REST.svc/Country?$filter=substringof('%s', Description) eq true &$orderby=Description", URLEncoder.encode(searchString.replace("'", "''"), "UTF-8"));
        }
        
        GenericUrl genericUrl = new GenericUrl(synergyURL + url);
        HttpResponse response = executeGet(genericUrl);
        CountryListData data = (CountryListData)this.parseListResponse(response.getEntity().getContent());
        return data;
    }
    
    @Override
    public Object loadDataFromNetwork() throws IOException
    {
        return fetchCountryList();
    }
}
