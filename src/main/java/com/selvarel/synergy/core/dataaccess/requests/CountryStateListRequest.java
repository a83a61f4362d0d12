/*
 * Loads the address states of one country from AddressStates, optionally narrowed by a search
 * text. The country code and search text are fixed in the constructor. fetchCountryStates builds
 * the URL from them, sends a GET and parses the list reply into CountryStateListData. It returns
 * null when no server URL is configured.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.account.CountryStateListData;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.net.URLEncoder;
import java.io.IOException;

public class CountryStateListRequest extends BaseRequest
{
    // Member variables
    private IBaseParent parent;
    private String searchString;
    private String countryCode;
    
    //Construction
    public CountryStateListRequest(IBaseParent parent, String countryCode, String searchString)
    {
        super(CountryStateListData.class, parent.getContext());
        this.parent = parent;
        this.searchString = searchString;
        this.countryCode = countryCode;
    }
    
    public CountryStateListData fetchCountryStates() throws IOException
    {
        String synergyURL = this.getSettings().getSynergyURL();
        if(synergyURL.isEmpty())
        {
            return null;
        }

        String url = "";

        // The search text must be non-null, because isEmpty is called on it. An empty text lists
        // every state of the country.
        if (searchString.isEmpty())
        {
            // The country code is placed as given inside a quoted literal, so both branches filter
            // on the same code.
            url = String.format("/services/exact.entity.REST.svc/AddressStates?$filter=CountryCode eq '%s'", countryCode);
        }
        else
        {
            // With a search, a Search condition is added after the country condition. Its text has
            // its quotes doubled and is URL-encoded, for example "Nord" stays "Nord" and "a b"
            // becomes "a+b".
            url = String.format("/services/exact.entity.REST.svc/AddressStates?$filter=CountryCode eq '%s' and Search eq '%s'", countryCode, URLEncoder.encode(searchString.replace("'", "''"), "UTF-8"));
        }

        GenericUrl genericUrl = new GenericUrl(synergyURL + url);
        HttpResponse response = executeGet(genericUrl);
        CountryStateListData data = (CountryStateListData)this.parseListResponse(response.getEntity().getContent());
        return data;
    }
    
    @Override
    public Object loadDataFromNetwork() throws IOException
    {
        return fetchCountryStates();
    }
}
